/*
 * Runs the reconciliation screen. Actions arrive through onEvent, and work runs in viewModelScope.
 * Outcomes go either into a single state flow or into a buffered channel of one-shot snackbar
 * effects. Importing reads a JSON file the user picks, stores it through the repository, refreshes
 * the period list and then reconciles the imported period. Reconciling turns an MMYYYY return
 * period into a millisecond range covering that month and asks the repository for the result.
 * Exporting flattens the currently filtered rows into string columns under fixed headers and hands
 * them to the export service.
 */
package com.brarivex.app.ui.purchasereconciliation

import com.brarivex.app.gst.ReconciliationRow
import com.brarivex.app.gst.ReconciliationStatus
import com.brarivex.app.utils.toFixed
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.export.FileImportResult
import com.brarivex.app.export.FileImportService
import com.brarivex.app.gst.Gstr2bParseException
import com.brarivex.app.repository.PurchaseReconciliationRepository
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Flattens one row into export columns; missing values become empty strings. */
private fun ReconciliationRow.toExportRow(): List<String> = listOf(
    status.label,
    supplierName,
    supplierGstin,
    documentNumber,
    PurchaseReconciliationViewModel.formatDate(bookDate),
    PurchaseReconciliationViewModel.formatDate(portalDate),
    bookTaxable?.toFixed(2) ?: "",
    portalTaxable?.toFixed(2) ?: "",
    bookTax?.total?.toFixed(2) ?: "",
    portalTax?.total?.toFixed(2) ?: "",
    note ?: ""
)

val ReconciliationStatus.isProblem: Boolean get() = this != ReconciliationStatus.MATCHED

/**
 * Drives the reconciliation between our purchase register and one GSTR-2B statement at a time.
 */
class PurchaseReconciliationViewModel(
    private val repository: PurchaseReconciliationRepository,
    private val fileImportService: FileImportService,
    private val exportService: ExportService,
) : ViewModel() {

    /**
     * Every change goes through update, so each copy starts from the latest value even when
     * coroutines overlap.
     */
    private val _state = MutableStateFlow(PurchaseReconciliationUiState())
    val state: StateFlow<PurchaseReconciliationUiState> = _state.asStateFlow()

    /**
     * BUFFERED lets effects queue while nothing is collecting, and receiveAsFlow hands each effect
     * to only one collector, so a snackbar is not shown twice.
     */
    private val _effect = Channel<PurchaseReconciliationEffect>(Channel.BUFFERED)
    val effect: Flow<PurchaseReconciliationEffect> = _effect.receiveAsFlow()

    init {
        // Runs once when the view model is created; the period shown first follows the order the
        // repository returns.
        viewModelScope.launch {
            val periods = repository.importedPeriods()
            _state.update { it.copy(importedPeriods = periods) }
            // Open on the first imported statement rather than a blank page.
            periods.firstOrNull()?.let { reconcile(it.returnPeriod) }
        }
    }

    /**
     * Filter changes and dismissing the import summary only touch state; the other actions start
     * coroutines.
     */
    fun onEvent(action: PurchaseReconciliationAction) {
        when (action) {
            PurchaseReconciliationAction.ImportStatement -> importStatement()
            is PurchaseReconciliationAction.SelectPeriod -> reconcile(action.returnPeriod)
            is PurchaseReconciliationAction.SetStatusFilter -> _state.update { it.copy(statusFilter = action.status) }
            is PurchaseReconciliationAction.Export -> export(action.format)
            PurchaseReconciliationAction.DismissImportSummary -> _state.update { it.copy(lastImport = null) }
        }
    }

    private fun importStatement() {
        // Stops a second picker from opening while an import is in progress; each pick outcome
        // below clears the flag again.
        if (_state.value.isImporting) return
        _state.update { it.copy(isImporting = true) }
        viewModelScope.launch {
            val picked = fileImportService.pickAndReadText(
                dialogTitle = "Open GSTR-2B (JSON)",
                filterDescription = "GSTR-2B JSON download (*.json)",
                extension = "json",
            )
            when (picked) {
                is FileImportResult.Cancelled -> _state.update { it.copy(isImporting = false) }
                is FileImportResult.Failed -> {
                    _state.update { it.copy(isImporting = false) }
                    emitEffect(PurchaseReconciliationEffect.ShowSnackbar(picked.message))
                }
                is FileImportResult.Loaded -> runCatching {
                    // The import is stamped with the current wall-clock time in milliseconds.
                    repository.importStatement(picked.text, System.currentTimeMillis())
                }.onSuccess { summary ->
                    // Refresh the period list along with the summary.
                    _state.update {
                        it.copy(
                            importedPeriods = repository.importedPeriods(),
                            isImporting = false,
                            lastImport = summary,
                        )
                    }
                    // Switches the screen to the period that was just imported, which also makes
                    // it the selectedPeriod.
                    reconcile(summary.returnPeriod)
                }.onFailure { cause ->
                    _state.update { it.copy(isImporting = false) }
                    // Parse errors are shown as-is; anything else gets a prefix.
                    val message = when (cause) {
                        is Gstr2bParseException -> cause.message.orEmpty()
                        else -> "Could not import that file: ${cause.message}"
                    }
                    emitEffect(PurchaseReconciliationEffect.ShowSnackbar(message))
                }
            }
        }
    }

    private fun reconcile(returnPeriod: String) {
        // The period is marked selected before its range is checked, so the previous result stays
        // in state until a new result arrives or the repository call fails.
        _state.update { it.copy(selectedPeriod = returnPeriod, isLoading = true) }
        viewModelScope.launch {
            // For example, 012025 gives the range from midnight on 1 January 2025 to the last
            // millisecond of 31 January 2025, in the device's default time zone.
            val range = monthRange(returnPeriod)
            if (range == null) {
                _state.update { it.copy(isLoading = false) }
                emitEffect(
                    PurchaseReconciliationEffect.ShowSnackbar(
                        "That statement does not say which period it covers, so its purchases cannot be found.",
                    ),
                )
                return@launch
            }
            // A repository exception clears the result and shows a snackbar instead of ending the
            // coroutine with an error.
            runCatching { repository.reconcile(returnPeriod, range.first, range.second) }
                .onSuccess { result -> _state.update { it.copy(isLoading = false, result = result) } }
                .onFailure { cause ->
                    _state.update { it.copy(isLoading = false, result = null) }
                    emitEffect(PurchaseReconciliationEffect.ShowSnackbar(cause.message ?: "Could not reconcile"))
                }
        }
    }

    private fun export(format: ExportFormat) {
        // Exports what the user currently sees, so an active status filter narrows the file. The
        // rows are captured before launching, so a filter change made afterwards does not alter
        // this export.
        val rows = _state.value.visibleRows
        if (rows.isEmpty()) {
            emitEffect(PurchaseReconciliationEffect.ShowSnackbar("Nothing to export"))
            return
        }
        viewModelScope.launch {
            // With no selected period, the suggested name ends in a bare underscore.
            val periodLabel = _state.value.selectedPeriod.orEmpty()
            val request = ExportRequest(
                suggestedFileName = "GSTR2B_Reconciliation_$periodLabel",
                headers = EXPORT_HEADERS,
                rows = rows.map { it.toExportRow() },
                format = format,
            )
            // export returns a Result; on success, its value is shown in the message.
            exportService.export(request)
                .onSuccess { emitEffect(PurchaseReconciliationEffect.ShowSnackbar("Exported: $it")) }
                .onFailure { emitEffect(PurchaseReconciliationEffect.ShowSnackbar(it.message ?: "Export failed")) }
        }
    }

    /**
     * Sends from a new coroutine so callers never suspend, even if the buffer is full.
     */
    private fun emitEffect(effect: PurchaseReconciliationEffect): Job =
        viewModelScope.launch { _effect.send(effect) }

    companion object {
        /**
         * Column order must match the list built by toExportRow, element for element.
         */
        private val EXPORT_HEADERS = listOf(
            "Status",
            "Supplier",
            "Supplier GSTIN",
            "Document No.",
            "Our date",
            "Portal date",
            "Our taxable",
            "Portal taxable",
            "Our tax",
            "Portal tax",
            "Note",
        )

        /**
         * A return period is `MMYYYY`; the comparison needs it as a date range to select our
         * register entries. Null for anything that is not that shape.
         */
        fun monthRange(returnPeriod: String): Pair<Long, Long>? {
            // Rejects any input that is not exactly six characters, for example 12025.
            if (returnPeriod.length != 6) return null
            val month = returnPeriod.take(2).toIntOrNull() ?: return null
            val year = returnPeriod.drop(2).toIntOrNull() ?: return null
            if (month !in 1..12) return null
            // clear() drops the current time of day and milliseconds, so the start is exactly
            // midnight on the 1st; Calendar months are zero-based, hence month - 1.
            val start = Calendar.getInstance().apply {
                clear()
                set(year, month - 1, 1, 0, 0, 0)
            }
            // Adding a month and then stepping back one millisecond gives an inclusive end that
            // follows each month's real length; for 022024 the end is 29 February 2024 at
            // 23:59:59.999.
            val end = (start.clone() as Calendar).apply {
                add(Calendar.MONTH, 1)
                add(Calendar.MILLISECOND, -1)
            }
            return start.timeInMillis to end.timeInMillis
        }

        /** `012025` → `January 2025`. */
        fun periodLabel(returnPeriod: String): String {
            // Returns the input unchanged if it is not six characters long or has no valid month;
            // the year part is never checked.
            if (returnPeriod.length != 6) return returnPeriod
            val month = returnPeriod.take(2).toIntOrNull() ?: return returnPeriod
            val year = returnPeriod.drop(2)
            // getOrNull turns month 0, or any month of 13 or above, into a fallback to the raw
            // input.
            val name = MONTHS.getOrNull(month - 1) ?: return returnPeriod
            return "$name $year"
        }

        private val MONTHS = listOf(
            "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December",
        )

        fun formatDate(yyyyMMdd: Int?): String {
            // Null and zero both mean there is no date, and both give an empty column.
            if (yyyyMMdd == null || yyyyMMdd == 0) return ""
            // Splits the digits arithmetically: 20250315 gives day 15, month 03 and year 2025,
            // shown as 15-03-2025; the year is not padded.
            val day = (yyyyMMdd % 100).toString().padStart(2, '0')
            val month = ((yyyyMMdd / 100) % 100).toString().padStart(2, '0')
            val year = yyyyMMdd / 10_000
            return "$day-$month-$year"
        }
    }
}
