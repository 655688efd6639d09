/*
 * Holds the purchase register screen state and turns it into a sorted, filtered list of invoices,
 * supplier names and the lines of one chosen invoice. Every change goes through onEvent into
 * _uiState. Both repository queries re-run from _uiState through flatMapLatest. The public state
 * merges that base with the derived rows and names. Export reads the rows held in state. Selecting
 * an invoice loads its lines in a job that the next selection cancels.
 */
package com.brarivex.app.ui.purchaseregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.PurchaseRegisterRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.ui.common.matchingQuery
import com.brarivex.app.ui.common.toggle
import java.util.Calendar
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class PurchaseRegisterViewModel(
    private val repository: PurchaseRegisterRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The date fields and their digit texts come from the same RegisterDateUtils calls, so the
     * text boxes start out showing the range that is being queried.
     */
    private val _uiState = MutableStateFlow(PurchaseRegisterUiState(
        fromDate = RegisterDateUtils.startOfMonth(),
        toDate = RegisterDateUtils.endOfDay(),
        fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
        toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
    ))

    /**
     * flatMapLatest sees every emission of _uiState, not only date changes, so any change (a
     * keystroke in a search box, a sort toggle) cancels the previous name query and subscribes to
     * a new one.
     */
    private val supplierNamesFlow: Flow<List<String>> = _uiState
        .flatMapLatest { repository.getSupplierNamesInRange(it.fromDate, it.toDate) }

    /**
     * The invoices for the date range are combined with the latest state again, so the search,
     * supplier filter and sort are reapplied whenever either the query result or the state emits.
     */
    private val purchaseRowsFlow: Flow<List<PurchaseDisplayRow>> = _uiState
        .flatMapLatest { state -> repository.getInvoicesByDateRange(state.fromDate, state.toDate) }
        .combine(_uiState) { allInvoices, uiState ->
            val query = uiState.searchQuery.trim()
            // Search matches only the invoice number, case-insensitively, after trimming; a blank
            // or whitespace-only query keeps every invoice.
            val preFiltered = allInvoices.asSequence()
                .filter { inv ->
                    if (query.isBlank()) true
                    else inv.invoiceNumber.contains(query, ignoreCase = true)
                }.toList()
            // Names are looked up once per distinct party: ten invoices from three parties make
            // three getPartyNameById calls, and a party with no name maps to "Unknown".
            val partyIds = preFiltered.map { it.partyId }.toSet()
            val resolvedNames = partyIds.associateWith { pid ->
                repository.getPartyNameById(pid) ?: "Unknown"
            }

            // Every party id is in resolvedNames, so an invoice whose party has no name passes the
            // supplier filter only when "Unknown" is selected; an empty selection keeps all rows.
            val sequence = preFiltered.asSequence()
                .filter { inv ->
                    if (uiState.selectedSuppliers.isEmpty()) true
                    else uiState.selectedSuppliers.contains(resolvedNames[inv.partyId])
                }
                .map { inv ->
                    PurchaseDisplayRow(inv, supplierName = resolvedNames[inv.partyId] ?: "Unknown")
                }

            // DATE sorts by timestamp and AMOUNT by grandTotal. Kotlin's sortedBy and
            // sortedByDescending are stable, so ties keep the order the repository returned.
            when (uiState.sortField) {
                PurchaseSortField.DATE -> when (uiState.sortDirection) {
                    SortDirection.DESC -> sequence.sortedByDescending { it.invoice.timestamp }.toList()
                    SortDirection.ASC -> sequence.sortedBy { it.invoice.timestamp }.toList()
                }
                PurchaseSortField.AMOUNT -> when (uiState.sortDirection) {
                    SortDirection.DESC -> sequence.sortedByDescending { it.invoice.grandTotal }.toList()
                    SortDirection.ASC -> sequence.sortedBy { it.invoice.grandTotal }.toList()
                }
            }
        }

    /**
     * WhileSubscribed(5000) keeps the upstream queries alive for five seconds after the last
     * collector leaves. The seed value is _uiState.value, so rows and names hold the UiState
     * defaults until the first combined emission.
     */
    val state: StateFlow<PurchaseRegisterUiState> = combine(
        _uiState, purchaseRowsFlow, supplierNamesFlow
    ) { base, rows, names ->
        base.copy(
            purchaseRows = rows,
            supplierNames = names,
            filteredSupplierNames = names.matchingQuery(base.supplierSearchQuery)
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _uiState.value)

    fun onEvent(action: PurchaseRegisterAction) {
        when (action) {
            is PurchaseRegisterAction.UpdateFromDateText -> {
                // Non-digits are stripped and at most eight digits are kept. When rawDigitsToEpoch
                // returns null, the old fromDate stays in force while the text shows the new
                // digits. Changing the range also drops any selected invoice and its lines.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDate = parsed ?: it.fromDate, fromDateText = digits, selectedInvoice = null, selectedLines = emptyList()) }
            }
            is PurchaseRegisterAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                // startOfDay = false asks rawDigitsToEpoch for the end-of-day bound, so the upper
                // limit includes that whole day.
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDate = parsed ?: it.toDate, toDateText = digits, selectedInvoice = null, selectedLines = emptyList()) }
            }
            is PurchaseRegisterAction.PickFromDate -> {
                // The picked moment is clamped to 00:00:00.000 in the device's default time zone,
                // so invoices from early that day are inside the range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                }
                _uiState.update { it.copy(fromDate = cal.timeInMillis, fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis), selectedInvoice = null, selectedLines = emptyList()) }
            }
            is PurchaseRegisterAction.PickToDate -> {
                // The upper bound is set to 23:59:59.999 on the picked day, so every invoice
                // timestamp on that day falls within the range.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
                }
                _uiState.update { it.copy(toDate = cal.timeInMillis, toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis), selectedInvoice = null, selectedLines = emptyList()) }
            }
            is PurchaseRegisterAction.UpdateSearch -> {
                _uiState.update { it.copy(searchQuery = action.query) }
            }
            is PurchaseRegisterAction.UpdateSupplierSearch -> {
                _uiState.update { it.copy(supplierSearchQuery = action.query) }
            }
            is PurchaseRegisterAction.ToggleSupplierFilter -> {
                _uiState.update { it.copy(selectedSuppliers = it.selectedSuppliers.toggle(action.supplierName)) }
            }
            is PurchaseRegisterAction.ClearSupplierFilter -> {
                _uiState.update { it.copy(selectedSuppliers = emptySet()) }
            }
            is PurchaseRegisterAction.ToggleSort -> {
                // Tapping the active field flips the direction. Tapping another field switches to
                // it in DESC: DATE DESC, then DATE gives DATE ASC, then AMOUNT gives AMOUNT DESC.
                _uiState.update {
                    if (it.sortField == action.field) {
                        it.copy(sortDirection = if (it.sortDirection == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC)
                    } else {
                        it.copy(sortField = action.field, sortDirection = SortDirection.DESC)
                    }
                }
            }
            is PurchaseRegisterAction.SelectInvoice -> {
                selectInvoice(action.invoice)
            }
            is PurchaseRegisterAction.Export -> {
                triggerExport(action.format)
            }
            PurchaseRegisterAction.DismissMessage -> {
                _uiState.update { it.copy(message = null) }
            }
        }
    }

    /**
     * The rows come from state.value, the last combined emission, so the export carries the
     * search, supplier filter and sort that were on screen when it last updated.
     */
    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            val rows = state.value.purchaseRows
            if (rows.isEmpty()) {
                _uiState.update { it.copy(message = "No purchase bills to export") }
                return@launch
            }
            // Taxable is subTotal minus cashDiscount: 1000 and 50 give "950.00". String.format
            // uses the default locale, so the decimal separator can differ between devices.
            val exportRows = rows.map { r ->
                val inv = r.invoice
                listOf(
                    RegisterDateUtils.formatDate(inv.timestamp),
                    inv.invoiceNumber,
                    r.supplierName,
                    "%.2f".format(inv.subTotal - inv.cashDiscount),
                    "%.2f".format(inv.totalCgst),
                    "%.2f".format(inv.totalSgst),
                    "%.2f".format(inv.totalIgst),
                    "%.2f".format(inv.grandTotal)
                )
            }
            // The header order must stay aligned with the eight columns built per row above.
            val result = exportService.export(ExportRequest(
                suggestedFileName = "Purchase_Register",
                headers = listOf("Date", "Bill No.", "Supplier", "Taxable", "CGST", "SGST", "IGST", "Grand Total"),
                rows = exportRows,
                format = format
            ))
            // A success shows "Exported: " followed by the value export returns. A failure shows
            // the exception's message, or "Export failed" when it has none.
            _uiState.update { it.copy(message = result.fold(onSuccess = { "Exported: $it" }, onFailure = { it.message ?: "Export failed" })) }
        }
    }

    /**
     * Holds the in-flight line load so that selecting another invoice can cancel it.
     */
    private var linesJob: Job? = null

    private fun selectInvoice(invoice: InvoiceEntity) {
        // isLoadingLines is true from here until the lines below have loaded.
        _uiState.update { it.copy(selectedInvoice = invoice, isLoadingLines = true) }
        // Cancelling the previous load keeps an older, slower query from filling the new selection
        // with the wrong lines.
        linesJob?.cancel()
        linesJob = viewModelScope.launch {
            val lines = repository.getPurchaseLines(invoice.id)
            // Each line costs two repository lookups by batchId. A missing item name becomes
            // "Unknown" and a missing batch number becomes "-".
            val displayLines = lines.map { line ->
                val itemName = repository.getItemNameByBatchId(line.batchId) ?: "Unknown"
                val batchNumber = repository.getBatchNumberById(line.batchId) ?: "-"
                PurchaseDisplayLineItem(
                    itemName = itemName,
                    batchNumber = batchNumber,
                    quantity = line.quantity,
                    uom = line.uom.displayName,
                    rate = line.rate,
                    gstPercent = line.taxPercent,
                    taxAmount = line.taxAmount,
                    lineTotal = line.lineTotal
                )
            }
            val supplier = repository.getPartyNameById(invoice.partyId)
            // Lines, supplier name and the reset of isLoadingLines land in one update.
            _uiState.update {
                // The reference check drops the results if another invoice was chosen meanwhile,
                // or a date change cleared the selection. isLoadingLines is still reset, so the
                // loading indicator does not stay on.
                if (it.selectedInvoice !== invoice) it.copy(isLoadingLines = false)
                else it.copy(selectedLines = displayLines, supplierName = supplier ?: "Unknown", isLoadingLines = false)
            }
        }
    }
}
