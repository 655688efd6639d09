/*
 * Backs a GST summary screen. A date range held in a MutableStateFlow drives four repository
 * queries: HSN, B2B, B2CS and turnover. Their latest results are merged into one exported
 * StateFlow for the UI. User actions arrive through onEvent, which edits the range, the view mode
 * or the e-invoice flag. It can also start either a single-table export of the active tab or a
 * GSTR-1 workbook build. One-off messages go to the UI through a buffered effect channel.
 */
package com.brarivex.app.ui.gstsummary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.export.WorkbookSheet
import com.brarivex.app.repository.GstSummaryRepository
import com.brarivex.app.repository.Gstr1Repository
import com.brarivex.app.ui.common.RegisterDateUtils

import java.util.Calendar

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GstSummaryViewModel(
    private val repository: GstSummaryRepository,
    private val exportService: ExportService,
    private val gstr1Repository: Gstr1Repository
) : ViewModel() {

    /**
     * The range starts at the start of the month and ends at the end of today. The text fields
     * hold the same two instants as raw digit strings, so picker and typed input begin in
     * agreement.
     */
    private val _uiState = MutableStateFlow(GstSummaryUiState(
        fromDate = RegisterDateUtils.startOfMonth(),
        toDate   = RegisterDateUtils.endOfDay(),
        fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
        toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
    ))

    // Each view mode has its own reactive flow backed by the date range
    private val hsnFlow = _uiState.flatMapLatest { s ->
        repository.getHsnSummary(s.fromDate, s.toDate)
    }
    /**
     * Each of these flows keys on the whole state. Any distinct emission, including a view-mode
     * change or the workbook flag flipping, cancels and restarts every query, not only the visible
     * one.
     */
    private val b2bFlow = _uiState.flatMapLatest { s ->
        repository.getB2BInvoices(s.fromDate, s.toDate)
    }
    private val b2csFlow = _uiState.flatMapLatest { s ->
        repository.getB2CSSummary(s.fromDate, s.toDate)
    }

    // Turnover reconciliation for the selected period,
    // independent of which view tab is active
    private val turnoverFlow = _uiState.flatMapLatest { s ->
        repository.getTurnoverReconciliation(s.fromDate, s.toDate)
    }

    /**
     * combine emits only once all five sources have emitted at least once. Until then subscribers
     * see the bare _uiState value with its default rows. WhileSubscribed keeps the queries running
     * for 5 s after the last collector leaves, so a brief detach does not restart them.
     */
    val state: StateFlow<GstSummaryUiState> = combine(
        _uiState, hsnFlow, b2bFlow, b2csFlow, turnoverFlow
    ) { base, hsn, b2b, b2cs, turnover ->
        base.copy(hsnRows = hsn, b2bRows = b2b, b2csRows = b2cs,
            turnover = turnover)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), _uiState.value)

    /**
     * The buffered channel queues effects sent while no collector is attached. receiveAsFlow hands
     * each effect to a single collector, so a snackbar is shown once, not replayed.
     */
    private val _effect = Channel<GstSummaryEffect>(Channel.BUFFERED)
    val effect: Flow<GstSummaryEffect> = _effect.receiveAsFlow()

    fun onEvent(action: GstSummaryAction) {
        when (action) {
            is GstSummaryAction.UpdateFromDateText -> {
                // Only digits survive, capped at eight. For example, "12/03/2024" becomes
                // "12032024", and extra typed digits are dropped.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                // A partial or invalid entry parses to null. The previous fromDate is then kept,
                // so the queries stay on the last valid range while the field still shows what was
                // typed.
                _uiState.update { it.copy(fromDate = parsed ?: it.fromDate, fromDateText = digits) }
            }
            is GstSummaryAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDate = parsed ?: it.toDate, toDateText = digits) }
            }
            is GstSummaryAction.PickFromDate -> {
                // The picked instant is moved to local midnight, so the lower bound covers the
                // whole chosen day.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                }
                _uiState.update { it.copy(fromDate = cal.timeInMillis,
                    fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)) }
            }
            is GstSummaryAction.PickToDate -> {
                // The time is pushed to 23:59:59.999 local, so records anywhere in the picked day
                // fall inside the range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
                }
                _uiState.update { it.copy(toDate = cal.timeInMillis,
                    toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)) }
            }
            is GstSummaryAction.SetViewMode -> _uiState.update { it.copy(viewMode = action.mode) }
            is GstSummaryAction.Export -> triggerExport(action.format)
            GstSummaryAction.ExportFilingWorkbook -> buildFilingWorkbook()
            // This flag is read only by the workbook build, where it is passed to
            // gstr1Repository.build.
            GstSummaryAction.ToggleB2bAlreadyEInvoiced -> _uiState.update {
                it.copy(b2bAlreadyEInvoiced = !it.b2bAlreadyEInvoiced)
            }
        }
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // This reads the combined state, so the export uses the rows last loaded for the
            // active tab, not a fresh query.
            val s = state.value
            val (headers, rows) = when (s.viewMode) {
                GstViewMode.HSN_SUMMARY -> Pair(
                    listOf("HSN Code", "Rate %", "UOM", "Invoices", "Qty", "Taxable", "CGST", "SGST", "IGST", "Total"),
                    s.hsnRows.map { r -> listOf(
                        r.hsnCode, "%.1f".format(r.taxPercent), r.baseUom.name, r.invoiceCount.toString(),
                        r.totalQtyBase.toString(), "%.2f".format(r.netTaxable),
                        "%.2f".format(r.netCgst), "%.2f".format(r.netSgst),
                        "%.2f".format(r.netIgst), "%.2f".format(r.netTotal())
                    ) }
                )
                GstViewMode.B2B -> Pair(
                    listOf("Date", "Invoice No.", "Type", "Party", "GSTIN", "Taxable", "CGST", "SGST", "IGST", "Total"),
                    s.b2bRows.map { r -> listOf(
                        RegisterDateUtils.formatDate(r.timestamp), r.invoiceNumber,
                        r.type.name, r.partyName, r.gstin,
                        "%.2f".format(r.taxable), "%.2f".format(r.cgst),
                        "%.2f".format(r.sgst), "%.2f".format(r.igst),
                        "%.2f".format(r.grandTotal)
                    ) }
                )
                GstViewMode.B2CS -> Pair(
                    listOf("Rate %", "Taxable", "CGST", "SGST", "IGST", "Total"),
                    s.b2csRows.map { r -> listOf(
                        "%.1f".format(r.taxPercent),
                        "%.2f".format(r.netTaxable), "%.2f".format(r.netCgst),
                        "%.2f".format(r.netSgst), "%.2f".format(r.netIgst),
                        "%.2f".format(r.netTotal())
                    ) }
                )
            }
            // An empty table for the active tab produces a snackbar and no file.
            if (rows.isEmpty()) {
                emitEffect(GstSummaryEffect.ShowSnackbar("No GST data to export"))
                return@launch
            }
            // The base file name carries the tab, for example "GST_Summary_B2B".
            val request = ExportRequest("GST_Summary_${s.viewMode.name}", headers, rows, format)
            val result = exportService.export(request)
            // The first lambda formats the success value into the message. The second uses the
            // failure's message, or a fallback when that is null.
            emitEffect(GstSummaryEffect.ShowSnackbar(
                result.fold({ "Exported: $it" }, { it.message ?: "Export failed" })
            ))
        }
    }

    /**
     * Sending from its own coroutine keeps the caller from suspending if the channel buffer is
     * full. The returned Job is not used by the callers here.
     */
    private fun emitEffect(effect: GstSummaryEffect): Job =
        viewModelScope.launch { _effect.send(effect) }

    // Builds a fresh GSTR-1 snapshot for the currently-selected date range
    // and exports it as a multi-sheet workbook.
    private fun buildFilingWorkbook() {
        // A build already marked in progress makes further taps do nothing until the finally block
        // clears the flag.
        if (_uiState.value.isBuildingWorkbook) return
        viewModelScope.launch {
            _uiState.update { it.copy(isBuildingWorkbook = true) }
            try {
                // The raw state is read here, so the build takes the current range and e-invoice
                // flag directly rather than waiting on the query flows.
                val s = _uiState.value
                val workbook = gstr1Repository.build(
                    startDate = s.fromDate,
                    endDate = s.toDate,
                    b2bAlreadyEInvoiced = s.b2bAlreadyEInvoiced
                )
                // Show the credit notes left out of this snapshot
                _uiState.update { it.copy(unfilableCreditNotes = workbook.unfilableCreditNotes) }

                // Any "/" that formatDate puts in a date is replaced with "-", so the name
                // contains no path separator.
                val filename = ("GSTR1_${RegisterDateUtils.formatDate(s.fromDate)}_to_" +
                        "${RegisterDateUtils.formatDate(s.toDate)}").replace("/", "-")
                // Repository sheets are copied field by field into the export service's sheet
                // type.
                val sheets = workbook.sheets.map { WorkbookSheet(it.name, it.headers, it.rows) }
                val result = exportService.exportWorkbook(filename, sheets)
                // The warning is appended only to the success message. With three excluded credit
                // notes it reads "— 3 credit note(s) left out, see below".
                val warn = if (workbook.unfilableCreditNotes.isNotEmpty()) {
                    " — ${workbook.unfilableCreditNotes.size} credit note(s) left out, see below"
                } else ""
                emitEffect(GstSummaryEffect.ShowSnackbar(
                    result.fold(
                        { "GSTR-1 workbook saved: $it$warn" },
                        { it.message ?: "Could not build the workbook" }
                    )
                ))
            } catch (e: Exception) {
                // Report failures instead of letting a button tap crash the ViewModel
                emitEffect(GstSummaryEffect.ShowSnackbar(e.message ?: "Could not build the workbook"))
            } finally {
                // This runs after success, failure and cancellation alike, so the in-progress flag
                // never stays stuck on.
                _uiState.update { it.copy(isBuildingWorkbook = false) }
            }
        }
    }
}
