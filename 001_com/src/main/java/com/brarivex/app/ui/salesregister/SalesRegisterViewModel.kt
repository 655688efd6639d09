/*
 * Drives the sales register screen, which filters and sorts invoices, loads the line items of one
 * selected invoice, and reprints, shares or exports invoices. Every user action arrives through
 * onEvent and only rewrites _uiState. Each new state restarts the invoice and customer-name
 * queries through transformLatest. The query results are merged with live delivery, payment and
 * memo-conversion data into display rows, then folded with the raw state by
 * SalesRegisterStateCombiner into the exposed state. One-shot messages travel separately through a
 * buffered channel, so they are not replayed the way the state is.
 */
package com.brarivex.app.ui.salesregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareFeedback
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SalesRegisterRepository
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.ui.common.deliveredLabelForInvoiceLine
import com.brarivex.app.ui.common.isShort
import com.brarivex.app.ui.common.toggle
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import com.brarivex.app.usecase.ShareInvoiceUseCase
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The private _uiState is the only mutable source of truth; invoiceRowsFlow, customerNamesFlow and
 * state are all derived from it and never written directly.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SalesRegisterViewModel(
    internal val repository: SalesRegisterRepository,
    private val vanLoadRepository: VanLoadRepository,
    private val paymentAllocationRepository: PaymentAllocationRepository,
    private val printService: InvoicePrintService,
    private val exportService: ExportService,
    private val reprintInvoiceUseCase: ReprintInvoiceUseCase,
    private val shareInvoiceUseCase: ShareInvoiceUseCase
) : ViewModel() {

    // ── Internal state ──────────────────────────────────────────────
    private val _uiState = kotlinx.coroutines.flow.MutableStateFlow(
        SalesRegisterUiState(
            fromDate = startOfMonth(),
            toDate = endOfDay(),
            fromDateText = epochToRawDigits(startOfMonth()),
            toDateText = epochToRawDigits(endOfDay())
        )
    )

    /**
     * This re-queries distinct customer names for the current range, and drops the previous query
     * whenever the state changes; the customer search narrows them in the state combiner.
     */
    private val customerNamesFlow: Flow<List<String>> = _uiState
        .transformLatest(CustomerNamesTransform(this))

    /**
     * Five sources feed this block, so rows are recomputed when the state changes, when the
     * fetched invoice list changes, and when delivery states, bill payment statuses or memo
     * conversions change. Raw _uiState sits next to its transformed query, so a search, filter or
     * sort change is applied to the last emitted invoice list without waiting for a new query.
     */
    private val invoiceRowsFlow: Flow<List<InvoiceDisplayRow>> = combine(
        _uiState.transformLatest(InvoicesTransform(this)),
        _uiState,
        vanLoadRepository.observeDeliveryStates(),
        paymentAllocationRepository.observeBillStatuses(),
        repository.observeConvertedFromMemos()
    ) { allInvoices, uiState, deliveryStates, paymentByInvoice, memosByInvoice ->

        val query = uiState.searchQuery.trim()

        // The search matches only the invoice number, ignoring case, after trimming the query; a
        // blank query keeps every invoice. For example, " inv-12 " matches "INV-120".
        val preFilteredInvoices = allInvoices.filter { invoice ->
            query.isBlank() ||
                invoice.invoiceNumber.contains(query, ignoreCase = true)
        }

        // Each name is looked up once per distinct partyId, not once per invoice. For example, 40
        // invoices from 3 parties cost 3 lookups. A party with no name maps to "Unknown", so
        // selecting "Unknown" in the customer filter matches those invoices.
        val partyNamesById = preFilteredInvoices
            .map { it.partyId }
            .toSet()
            .associateWith { partyId ->
                repository.getPartyNameById(partyId) ?: "Unknown"
            }

        // An empty selectedCustomers set means no customer filtering. The customer filter compares
        // resolved names, so two parties sharing a name are selected together. Delivery state and
        // payment are null when the invoice has no entry, and memos default to an empty list.
        val filteredRows = preFilteredInvoices.asSequence()
            .filter { invoice ->
                uiState.selectedCustomers.isEmpty() ||
                    uiState.selectedCustomers.contains(partyNamesById[invoice.partyId])
            }
            .map { invoice ->
                InvoiceDisplayRow(
                    invoice = invoice,
                    customerName = partyNamesById[invoice.partyId] ?: "Unknown",
                    deliveryState = deliveryStates[invoice.id],
                    payment = paymentByInvoice[invoice.id],
                    convertedFromMemos = memosByInvoice[invoice.id] ?: emptyList()
                )
            }

        // Sequence sorting is stable, so invoices with equal timestamps or equal grand totals keep
        // the order the query emitted them in.
        when (uiState.sortField) {
            SortField.DATE -> when (uiState.sortDirection) {
                SortDirection.DESC -> filteredRows.sortedByDescending { it.invoice.timestamp }
                SortDirection.ASC -> filteredRows.sortedBy { it.invoice.timestamp }
            }

            SortField.AMOUNT -> when (uiState.sortDirection) {
                SortDirection.DESC -> filteredRows.sortedByDescending { it.invoice.grandTotal }
                SortDirection.ASC -> filteredRows.sortedBy { it.invoice.grandTotal }
            }
        }.toList()
    }

    /**
     * With receiveAsFlow each effect reaches only one collector and is not replayed. The buffer
     * lets send return without waiting while the screen is not collecting.
     */
    private val _effect = Channel<SalesRegisterEffect>(Channel.BUFFERED)
    val effect: Flow<SalesRegisterEffect> = _effect.receiveAsFlow()

    // ── UI state exposed to Compose ─────────────────────────────────
    val state: StateFlow<SalesRegisterUiState> = combine(
        _uiState,
        invoiceRowsFlow,
        customerNamesFlow,
        SalesRegisterStateCombiner()
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _uiState.value)

    // ── Event handler ───────────────────────────────────────────────
    fun onEvent(action: SalesRegisterAction) {
        // Only the date actions clear the selected invoice and its lines. Search, customer-filter
        // and sort changes keep the selection even if the selected invoice drops out of the
        // visible rows.
        when (action) {
            // ── Date inputs ──────────────────────────────────────────
            // Changing the date range clears the selected invoice and its lines.
            is SalesRegisterAction.UpdateFromDateText -> {
                // Non-digit characters are removed and at most 8 digits are kept. When
                // rawDigitsToEpoch returns null, the text field still shows the partial input, but
                // fromDate keeps its previous value, so the query range does not change until the
                // digits form a date.
                val raw = action.text.filter { it.isDigit() }.take(8)
                val epoch = rawDigitsToEpoch(raw, startOfDay = true)
                _uiState.update {
                    it.copy(
                        fromDateText = raw,
                        fromDate = epoch ?: it.fromDate,
                        selectedInvoice = null,
                        selectedLines = emptyList()
                    )
                }
            }

            is SalesRegisterAction.UpdateToDateText -> {
                // Same as the from-date case, but the digits are resolved with startOfDay = false,
                // so the upper bound falls at the end of the typed day.
                val raw = action.text.filter { it.isDigit() }.take(8)
                val epoch = rawDigitsToEpoch(raw, startOfDay = false)
                _uiState.update {
                    it.copy(
                        toDateText = raw,
                        toDate = epoch ?: it.toDate,
                        selectedInvoice = null,
                        selectedLines = emptyList()
                    )
                }
            }

            is SalesRegisterAction.PickFromDate -> {
                // The picked instant is truncated to local midnight using Calendar's default time
                // zone and locale, so the range starts at the beginning of the picked day.
                val cal = java.util.Calendar.getInstance()
                cal.timeInMillis = action.epochMillis
                cal.set(java.util.Calendar.HOUR_OF_DAY, 0)
                cal.set(java.util.Calendar.MINUTE, 0)
                cal.set(java.util.Calendar.SECOND, 0)
                cal.set(java.util.Calendar.MILLISECOND, 0)
                _uiState.update {
                    it.copy(
                        fromDate = cal.timeInMillis,
                        fromDateText = epochToRawDigits(cal.timeInMillis),
                        selectedInvoice = null,
                        selectedLines = emptyList()
                    )
                }
            }

            is SalesRegisterAction.PickToDate -> {
                // The picked day is pushed to 23:59:59.999 local time, so invoices stamped any
                // time on that day fall inside the range.
                val cal = java.util.Calendar.getInstance()
                cal.timeInMillis = action.epochMillis
                cal.set(java.util.Calendar.HOUR_OF_DAY, 23)
                cal.set(java.util.Calendar.MINUTE, 59)
                cal.set(java.util.Calendar.SECOND, 59)
                cal.set(java.util.Calendar.MILLISECOND, 999)
                _uiState.update {
                    it.copy(
                        toDate = cal.timeInMillis,
                        toDateText = epochToRawDigits(cal.timeInMillis),
                        selectedInvoice = null,
                        selectedLines = emptyList()
                    )
                }
            }

            // ── Search ────────────────────────────────────────────────
            is SalesRegisterAction.UpdateSearch ->
                _uiState.update { it.copy(searchQuery = action.query) }

            is SalesRegisterAction.UpdateCustomerSearch ->
                _uiState.update { it.copy(customerSearchQuery = action.query) }

            // ── Customer filter ───────────────────────────────────────
            is SalesRegisterAction.ToggleCustomerFilter ->
                _uiState.update {
                    // toggle is applied to the chosen name, so the same action both adds and
                    // removes a customer from the filter.
                    it.copy(selectedCustomers = it.selectedCustomers.toggle(action.customerName))
                }

            is SalesRegisterAction.ClearCustomerFilter ->
                _uiState.update { it.copy(selectedCustomers = emptySet()) }

            // ── Sort ──────────────────────────────────────────────────
            is SalesRegisterAction.ToggleSort ->
                _uiState.update { current ->
                    if (current.sortField == action.field) {
                        // Tapping the active sort field only flips its direction, for example DATE
                        // DESC becomes DATE ASC.
                        current.copy(
                            sortDirection = if (current.sortDirection == SortDirection.DESC)
                                SortDirection.ASC else SortDirection.DESC
                        )
                    } else {
                        // Switching to a different field always starts descending, for example
                        // DATE ASC followed by a tap on AMOUNT gives AMOUNT DESC.
                        current.copy(sortField = action.field, sortDirection = SortDirection.DESC)
                    }
                }

            // ── Invoice selection ─────────────────────────────────────
            is SalesRegisterAction.SelectInvoice -> selectInvoice(action.invoice)

            // ── Reprint ───────────────────────────────────────────────
            SalesRegisterAction.Reprint -> triggerReprint()

            // ── Share ─────────────────────────────────────────────────
            SalesRegisterAction.ShareOnWhatsApp -> triggerShare()

            // ── Export ────────────────────────────────────────────────
            is SalesRegisterAction.Export -> triggerExport(action.format)
        }
    }

    /**
     * The selection and loading flag are set at once, so the screen reacts before the lines
     * arrive. Each call launches its own loader, and the check at the end of the loader keeps a
     * slower, older load from overwriting a newer selection.
     */
    private fun selectInvoice(invoice: InvoiceEntity) {
        _uiState.update {
            it.copy(
                selectedInvoice = invoice,
                isLoadingLines = true
            )
        }
        viewModelScope.launch {
            // Each line then costs three lookups by batch id.
            val lines = repository.getInvoiceLines(invoice.id)
            val deliveryByInvoiceItemId = repository.getDeliveryByInvoiceItem(invoice.id)
            val displayLines = lines.map { line ->
                val delivery = deliveryByInvoiceItemId[line.id]
                // The fallbacks are "Unknown" for the item name, an empty HSN code and "-" for the
                // batch number.
                val itemName = repository.getItemNameByBatchId(line.batchId) ?: "Unknown"
                val hsnCode = repository.getHsnCodeByBatchId(line.batchId) ?: ""
                val batchNumber = repository.getBatchNumberById(line.batchId) ?: "-"
                // The arguments are positional, so their order must match the DisplayLineItem
                // constructor. A line with no delivery record gets a null delivered label and is
                // never marked short.
                DisplayLineItem(
                    itemName,
                    hsnCode,
                    batchNumber,
                    line.quantity,
                    line.rate,
                    line.discountPercentage,
                    line.discountAmount,
                    line.taxableAmount,
                    line.taxPercent,
                    line.cgst,
                    line.sgst,
                    line.igst,
                    line.taxAmount,
                    line.lineTotal,
                    line.mrp,
                    line.uom.displayName,
                    delivery?.let { deliveredLabelForInvoiceLine(it) },
                    delivery != null && delivery.isShort()
                )
            }
            val customer = repository.getPartyById(invoice.partyId)
            _uiState.update {
                // If a date change cleared the selection meanwhile, only the loading flag is
                // reset. If a different invoice is now selected, the state is left alone and that
                // invoice's own loader finishes the job. Results are written only when the
                // selection is still this invoice.
                when {
                    it.selectedInvoice == null -> it.copy(isLoadingLines = false)
                    it.selectedInvoice?.id != invoice.id -> it
                    else -> it.copy(
                        isLoadingLines = false,
                        selectedLines = displayLines,
                        customerName = customer?.name ?: "Unknown"
                    )
                }
            }
        }
    }

    /**
     * The receipt is built as a DUPLICATE copy of the currently selected invoice. Without a
     * selection the method reports this and stops before launching any work.
     */
    private fun triggerReprint() {
        val invoice = _uiState.value.selectedInvoice
        if (invoice == null) {
            emitEffect(SalesRegisterEffect.ShowSnackbar("Please select an invoice first"))
            return
        }
        viewModelScope.launch {
            val receipt = reprintInvoiceUseCase.buildReceipt(
                invoiceId = invoice.id,
                copy = InvoiceCopy.DUPLICATE
            )
            // A null receipt means the invoice details could not be assembled, and printing is
            // skipped.
            if (receipt == null) {
                _effect.send(SalesRegisterEffect.ShowSnackbar("Print failed: invoice details not found"))
                return@launch
            }

            // Both outcomes of the print Result end in a snackbar. A failure shows the error's
            // message.
            printService.print(receipt).fold(
                onSuccess = {
                    _effect.send(SalesRegisterEffect.ShowSnackbar("Invoice reprinted successfully ✓"))
                },
                onFailure = { error ->
                    _effect.send(SalesRegisterEffect.ShowSnackbar("Print failed: ${error.message}"))
                }
            )
        }
    }

    /**
     * isSharing blocks a second share while one is running, so repeated taps do not start
     * overlapping shares.
     */
    private fun triggerShare() {
        val current = _uiState.value
        val invoice = current.selectedInvoice
        if (invoice == null) {
            emitEffect(SalesRegisterEffect.ShowSnackbar("Please select an invoice first"))
            return
        }
        if (current.isSharing) return
        _uiState.update { it.copy(isSharing = true) }
        viewModelScope.launch {
            shareInvoiceUseCase(invoice.id).fold(
                onSuccess = { result ->
                    _effect.send(SalesRegisterEffect.ShowSnackbar(InvoiceShareFeedback.message(result)))
                },
                onFailure = { error ->
                    _effect.send(SalesRegisterEffect.ShowSnackbar(InvoiceShareFeedback.errorMessage(error)))
                }
            )
            // The flag is cleared after either the success or the failure branch, which lets the
            // user share again.
            _uiState.update { it.copy(isSharing = false) }
        }
    }

    /**
     * send suspends, and the non-suspending callers cannot wait for it, so the send is wrapped in
     * a coroutine.
     */
    private fun emitEffect(effect: SalesRegisterEffect): Job =
        viewModelScope.launch { _effect.send(effect) }

    /**
     * Exports the rows currently held in state, that is after the search, customer filter and sort
     * were applied, not the raw query result.
     */
    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            val rows = state.value.invoiceRows
            if (rows.isEmpty()) {
                _effect.send(SalesRegisterEffect.ShowSnackbar("No invoices to export"))
                return@launch
            }

            val exportRows = rows.map { row ->
                val delivery = row.deliveryState?.label ?: ""
                // A row with a conversion note is exported as the type name followed by the note
                // in parentheses. Otherwise only the type name is exported.
                val type = row.conversionNote?.let { "${row.invoice.type.name} ($it)" }
                    ?: row.invoice.type.name

                // The values must stay in the same order as the ten headers below. Taxable is
                // subTotal minus cashDiscount, for example 1000.0 − 25.5 gives "974.50". "%.2f"
                // formats with the default locale, so the decimal separator follows the device
                // setting.
                listOf(
                    formatDate(row.invoice.timestamp),
                    row.invoice.invoiceNumber,
                    row.customerName,
                    delivery,
                    type,
                    "%.2f".format(row.invoice.subTotal - row.invoice.cashDiscount),
                    "%.2f".format(row.invoice.totalCgst),
                    "%.2f".format(row.invoice.totalSgst),
                    "%.2f".format(row.invoice.totalIgst),
                    "%.2f".format(row.invoice.grandTotal)
                )
            }

            // The header order defines the column layout, and each exported row lists its values
            // in the same order.
            val request = ExportRequest(
                suggestedFileName = "Sales_Register",
                headers = listOf(
                    "Date",
                    "Invoice No.",
                    "Customer",
                    "Delivery",
                    "Type",
                    "Taxable",
                    "CGST",
                    "SGST",
                    "IGST",
                    "Grand Total"
                ),
                rows = exportRows,
                format = format
            )

            // On success the snackbar shows the returned path. On failure it shows the error
            // message, or "Export failed" when the message is null.
            exportService.export(request)
                .onSuccess { path ->
                    _effect.send(SalesRegisterEffect.ShowSnackbar("Exported: $path"))
                }
                .onFailure { error ->
                    _effect.send(
                        SalesRegisterEffect.ShowSnackbar(
                            error.message ?: "Export failed"
                        )
                    )
                }
        }
    }

    /**
     * These helpers delegate to RegisterDateUtils so that the initial state, the date handlers and
     * the export share one date conversion.
     */
    companion object {
        fun formatDate(epochMillis: Long): String = RegisterDateUtils.formatDate(epochMillis)
        fun epochToRawDigits(epochMillis: Long): String = RegisterDateUtils.epochToRawDigits(epochMillis)
        fun rawDigitsToEpoch(digits: String, startOfDay: Boolean): Long? = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay)
        fun startOfMonth(): Long = RegisterDateUtils.startOfMonth()
        fun endOfDay(): Long = RegisterDateUtils.endOfDay()
    }
}
