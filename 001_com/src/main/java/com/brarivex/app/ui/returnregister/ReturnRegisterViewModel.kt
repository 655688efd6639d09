/*
 * Drives a return register screen: it keeps the filter, sort and selection state in one mutable
 * flow and rebuilds the visible list from it. Each change of date range re-queries the repository
 * for invoices and party names. Search, party filter and sort are then applied in memory, and
 * everything is merged into the exposed state. User actions arrive through onEvent and only
 * rewrite that state. Loading invoice lines, reprinting and exporting run in coroutines whose
 * one-shot messages are delivered through a buffered channel.
 */
package com.brarivex.app.ui.returnregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.ReturnRegisterRepository
import com.brarivex.app.ui.common.InvoiceLineItem
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.ui.common.matchingQuery
import com.brarivex.app.ui.common.toggle
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shared [ViewModel] for the return register screens.
 *
 * The register type is supplied via [kind], so every return register
 * is powered by the same code path.
 *
 * Flow architecture:
 * ```
 * _uiState
 *   ├─ repository.getInvoicesByDateRange(type, from, to) ─ combine with _uiState → local filter / sort → rows
 *   └─ repository.getPartyNamesInRange(type, from, to)   → party names
 * rows + party names + _uiState → state
 * ```
 */
class ReturnRegisterViewModel(
    private val kind: ReturnRegisterKind,
    private val repository: ReturnRegisterRepository,
    private val reprintInvoice: ReprintInvoiceUseCase,
    private val exportService: ExportService,
) : ViewModel() {

    /**
     * The range starts at the start of the month and ends at the end of the current day; the text
     * fields hold the raw digit form of those same instants, so the typed text and the epoch
     * bounds agree from the start.
     */
    private val _uiState = MutableStateFlow(
        ReturnRegisterUiState(
            kind         = kind,
            fromDate     = RegisterDateUtils.startOfMonth(),
            toDate       = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText   = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay()),
        )
    )

    /**
     * A StateFlow emits only when the new state differs from the old one, and flatMapLatest drops
     * the previous party-name query on each emission, so only the newest range's result reaches
     * state.
     */
    private val partyNamesFlow = _uiState
        .flatMapLatest { state ->
            repository.getPartyNamesInRange(kind.invoiceType, state.fromDate, state.toDate)
        }

    /**
     * combine re-runs the whole filter and sort whenever either the fetched invoice list or any
     * state field changes, so search and sort never need another database query.
     */
    private val returnRowsFlow = _uiState.flatMapLatest { state ->
        repository.getInvoicesByDateRange(kind.invoiceType, state.fromDate, state.toDate)
    }.combine(_uiState) { invoices, state ->
        val query = state.searchQuery.trim()
        // The search trims whitespace and matches any part of the invoice number, ignoring case;
        // for example, "r12" keeps "RET-0012", and a blank query keeps every invoice.
        val rawFiltered = invoices.asSequence()
            .filter { inv -> query.isBlank() || inv.invoiceNumber.contains(query, ignoreCase = true) }
            .toList()
        // Each distinct partyId is looked up once per recomputation; ids with no name map to
        // "Unknown", so selecting "Unknown" in the party filter keeps all such invoices together.
        val nameByPartyId = rawFiltered.map { inv -> inv.partyId }.toSet()
            .associateWith { partyId -> repository.getPartyNameById(partyId) ?: "Unknown" }
        // The party filter compares display names, not ids, and an empty selection means no party
        // filtering.
        rawFiltered.asSequence()
            .filter { inv -> state.selectedParties.isEmpty() || nameByPartyId[inv.partyId] in state.selectedParties }
            .map { inv -> ReturnDisplayRow(invoice = inv, partyName = nameByPartyId[inv.partyId] ?: "Unknown") }
            .let { sequence ->
                when (state.sortField) {
                    // Sorting by date with DESC puts the newest timestamp first; with ASC it puts
                    // the oldest first.
                    ReturnSortField.DATE -> when (state.sortDirection) {
                        SortDirection.DESC -> sequence.sortedByDescending { it.invoice.timestamp }.toList()
                        SortDirection.ASC -> sequence.sortedBy { it.invoice.timestamp }.toList()
                    }
                    // Amount sorting orders by grandTotal, so 500.0 comes before 120.0 under DESC.
                    ReturnSortField.AMOUNT -> when (state.sortDirection) {
                        SortDirection.DESC -> sequence.sortedByDescending { it.invoice.grandTotal }.toList()
                        SortDirection.ASC -> sequence.sortedBy { it.invoice.grandTotal }.toList()
                    }
                }
            }
    }

    /**
     * With a buffered channel, effects sent while no collector is active wait until one arrives,
     * and receiveAsFlow hands each effect to exactly one collector.
     */
    private val _effect = Channel<ReturnRegisterEffect>(Channel.BUFFERED)

    val effect: Flow<ReturnRegisterEffect> = _effect.receiveAsFlow()

    /**
     * partyNames holds every name in the range, while filteredPartyNames holds only those matching
     * the party search box. The upstream stays active for five seconds after the last subscriber
     * leaves, and until the first emission the value is the bare base state.
     */
    val state: StateFlow<ReturnRegisterUiState> = combine(
        _uiState,
        returnRowsFlow,
        partyNamesFlow,
    ) { base, returnRows, partyNames ->
        base.copy(
            rows             = returnRows,
            partyNames       = partyNames,
            filteredPartyNames = partyNames.matchingQuery(base.partySearchQuery),
        )
    }.stateIn(
        scope                = viewModelScope,
        started              = SharingStarted.WhileSubscribed(5_000),
        initialValue         = _uiState.value,
    )

    // ─── Event Handler ───────────────────────────────────────────────────────

    fun onEvent(action: ReturnRegisterAction) {
        // Each date action also clears the selected invoice and its lines, because the old
        // selection may fall outside the new range.
        when (action) {
            is ReturnRegisterAction.UpdateFromDateText -> {
                // Non-digits are stripped and at most eight digits are kept, so "12-34-5678"
                // becomes "12345678". If the digits cannot be turned into an epoch, the text still
                // updates but the previous fromDate stays in force.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val epoch  = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update {
                    it.copy(
                        fromDateText        = digits,
                        fromDate            = epoch ?: it.fromDate,
                        selectedInvoice      = null,
                        selectedLines = emptyList(),
                    )
                }
            }
            is ReturnRegisterAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                // Passing startOfDay = false converts the typed end date to its end-of-day bound,
                // so that day's invoices are included.
                val epoch  = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update {
                    it.copy(
                        toDateText           = digits,
                        toDate               = epoch ?: it.toDate,
                        selectedInvoice      = null,
                        selectedLines = emptyList(),
                    )
                }
            }
            is ReturnRegisterAction.PickFromDate -> {
                // A picked date is moved to local midnight in the device time zone, and its digit
                // text is regenerated from that instant.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                }
                _uiState.update {
                    it.copy(
                        fromDate             = cal.timeInMillis,
                        fromDateText         = RegisterDateUtils.epochToRawDigits(cal.timeInMillis),
                        selectedInvoice      = null,
                        selectedLines = emptyList(),
                    )
                }
            }
            is ReturnRegisterAction.PickToDate -> {
                // The end bound is set to 23:59:59.999 so every invoice stamped on the picked day
                // falls inside the range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
                }
                _uiState.update {
                    it.copy(
                        toDate               = cal.timeInMillis,
                        toDateText           = RegisterDateUtils.epochToRawDigits(cal.timeInMillis),
                        selectedInvoice      = null,
                        selectedLines = emptyList(),
                    )
                }
            }
            is ReturnRegisterAction.UpdateSearch       -> _uiState.update { it.copy(searchQuery = action.query) }
            is ReturnRegisterAction.UpdatePartySearch  -> _uiState.update { it.copy(partySearchQuery = action.query) }
            is ReturnRegisterAction.TogglePartyFilter  -> _uiState.update {
                // Changing the set of selected parties re-runs only the in-memory filter in
                // returnRowsFlow.
                it.copy(selectedParties = it.selectedParties.toggle(action.partyName))
            }
            is ReturnRegisterAction.ClearPartyFilter   -> _uiState.update { it.copy(selectedParties = emptySet()) }
            is ReturnRegisterAction.ToggleSort         -> _uiState.update { s ->
                if (s.sortField == action.field) s.copy(
                    sortDirection = if (s.sortDirection == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC,
                ) else s.copy(sortField = action.field, sortDirection = SortDirection.DESC)
            }
            is ReturnRegisterAction.SelectInvoice      -> selectInvoice(action.invoice)
            // Reprint carries no data, so it is matched as an object instead of with an is check.
            ReturnRegisterAction.Reprint               -> triggerReprint()
            is ReturnRegisterAction.Export             -> triggerExport(action.format)
        }
    }

    // ─── Side-Effect Helpers ─────────────────────────────────────────────────

    private var linesJob: Job? = null

    /**
     * Selecting an invoice shows it at once and marks the lines as loading; the lines and the
     * party name arrive later from the coroutine.
     */
    private fun selectInvoice(invoice: InvoiceEntity) {
        // isLoadingLines goes up before the lines load. Until the launch below completes,
        // selectedLines still holds the earlier value.
        _uiState.update { it.copy(selectedInvoice = invoice, isLoadingLines = true) }
        // Cancelling the earlier load stops a slower previous request from overwriting the lines
        // of the invoice selected later.
        linesJob?.cancel()
        linesJob = viewModelScope.launch {
            // Missing item names become "Unknown" and missing batch numbers become a dash, so
            // every line can be shown.
            val lines    = repository.getInvoiceLinesWithDetails(invoice.id)
                .map { d -> InvoiceLineItem(
                    itemName    = d.itemName ?: "Unknown",
                    batchNumber = d.batchNum ?: "—",
                    quantity    = d.line.quantity,
                    uom         = d.line.uom.displayName,
                    rate        = d.line.rate,
                    taxPercent  = d.line.taxPercent,
                    lineTotal   = d.line.lineTotal,
                )}
            val partyName = repository.getPartyNameById(invoice.partyId) ?: "Unknown"
            _uiState.update {
                it.copy(
                    selectedLines        = lines,
                    selectedPartyName    = partyName,
                    isLoadingLines       = false,
                )
            }
        }
    }

    /**
     * The reprint uses whatever invoice is selected at the moment of the call; with no selection,
     * only a prompt snackbar is sent.
     */
    private fun triggerReprint() {
        val invoice = _uiState.value.selectedInvoice
        if (invoice == null) {
            emitEffect(ReturnRegisterEffect.ShowSnackbar("Please select a ${kind.documentLabel.lowercase()} first"))
            return
        }
        viewModelScope.launch {
            // Both outcomes of the returned Result end in a snackbar, and a failure shows the
            // exception message.
            reprintInvoice(invoice.id)
                .onSuccess  { emitEffect(ReturnRegisterEffect.ShowSnackbar("${kind.documentLabel} reprinted successfully ✓")) }
                .onFailure  { e -> emitEffect(ReturnRegisterEffect.ShowSnackbar("Print failed: ${e.message}")) }
        }
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // The export takes the rows from the exposed state, so it follows the current search,
            // party filter and sort order.
            val currentRows = state.value.rows
            if (currentRows.isEmpty()) {
                emitEffect(ReturnRegisterEffect.ShowSnackbar("No ${kind.documentLabel.lowercase()}s to export"))
                return@launch
            }
            val exportRequest = ExportRequest(
                suggestedFileName = kind.exportFileName,
                headers  = listOf("Date", "${kind.documentLabel} No.", kind.partyLabel, "Taxable", "CGST", "SGST", "IGST", "Grand Total"),
                rows     = currentRows.map { r ->
                    val inv = r.invoice
                    listOf(
                        RegisterDateUtils.formatDate(inv.timestamp),
                        inv.invoiceNumber,
                        r.partyName,
                        "%.2f".format(inv.subTotal - inv.cashDiscount),
                        "%.2f".format(inv.totalCgst),
                        "%.2f".format(inv.totalSgst),
                        "%.2f".format(inv.totalIgst),
                        "%.2f".format(inv.grandTotal),
                    )
                },
                format   = format,
            )
            // On success the snackbar shows the returned location; on failure it shows the error
            // message, or "Export failed" if there is none.
            exportService.export(exportRequest)
                .onSuccess { uri -> emitEffect(ReturnRegisterEffect.ShowSnackbar("Exported: $uri")) }
                .onFailure { e -> emitEffect(ReturnRegisterEffect.ShowSnackbar(e.message ?: "Export failed")) }
        }
    }

    /**
     * Sending from a new coroutine keeps callers from suspending on the channel; the returned Job
     * is not used by any of the callers here.
     */
    private fun emitEffect(effect: ReturnRegisterEffect): Job =
        viewModelScope.launch { _effect.send(effect) }
}
