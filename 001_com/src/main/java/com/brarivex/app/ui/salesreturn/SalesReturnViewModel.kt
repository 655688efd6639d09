/*
 * Manages the editable form for a sales return: a customer, an optional original invoice to return
 * against, and rows of item, batch, condition, quantity and rate, then validates and saves it. All
 * raw form data lives in one MutableStateFlow; every event from onEvent rewrites it through
 * update, and uiState re-derives the filtered suggestion lists and per-row flags from it through
 * mapToUiState on each change. The init block starts long-running collectors for the company, for
 * the active customers and items, and for the selected customer, which reloads its invoices.
 * Choosing an item or an original invoice starts batch loads that later write back into rows found
 * by line id. saveSalesReturn checks a snapshot of the form, then either marks errors or builds
 * SalesReturnLine records and launches the save.
 */
package com.brarivex.app.ui.salesreturn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.SalesReturnLine
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.companyProfileIssues
import com.brarivex.app.ui.common.filterByName
import com.brarivex.app.ui.common.formatEpochToMmYyDisplay
import com.brarivex.app.ui.common.isInterState
import com.brarivex.app.ui.common.parseDdMmYyToEpoch
import com.brarivex.app.ui.common.searchByName
import com.brarivex.app.ui.common.todayAsDdMmYy
import com.brarivex.app.ui.common.toTransactionBatchOption
import com.brarivex.app.ui.common.toTransactionCustomerOption
import com.brarivex.app.ui.common.toTransactionItemOption
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * UI layer contract: [SalesReturnViewModel] is the single source of truth for [uiState]; all mutations go
 * through [onEvent] as events — never expose [MutableStateFlow] to UI.
 */
class SalesReturnViewModel(
    internal val repository: BillingRepository,
    internal val companySettingsRepository: CompanySettingsRepository,
    internal val reprintInvoice: ReprintInvoiceUseCase
) : ViewModel() {

    /**
     * Raw form state; derived fields such as filtered lists, isLastRow, showDelete and shouldFocus
     * are recomputed by mapToUiState rather than kept current here.
     */
    internal val _state = MutableStateFlow(
        SalesReturnUiState(
            // Return date defaults to today.
            returnDate = todayAsDdMmYy()
        )
    )

    init {
        // Runs before any collector starts, so the first row has focus from the start; first()
        // requires the default state to hold at least one row.
        _state.update { current -> current.copy(focusRowId = current.lines.first().id) }
        // Load the company's state (used for the IGST decision) and any gaps in its profile.
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime; a null company gives a null companyState, which
            // resolveIsIgst passes on to isInterState.
            companySettingsRepository.observeCompany().collect { company ->
                _state.update { current ->
                    current.copy(
                        companyState = company?.state,
                        companyProfileIssues = companyProfileIssues(company)
                    )
                }
            }
        }
        viewModelScope.launch {
            // combine waits until both flows have emitted once, then re-maps both lists whenever
            // either one emits.
            combine(repository.getActiveCustomers(), repository.getActiveItems()) { customers, items ->
                customers to items
            }.collect { (customers, items) ->
                _state.update { current ->
                    current.copy(
                        customers = customers.map { it.toTransactionCustomerOption() },
                        items = items.map { it.toTransactionItemOption() }
                    )
                }
            }
        }
        // Reload the original invoices whenever the selected customer changes.
        viewModelScope.launch {
            // distinctUntilChanged keeps edits that leave the customer unchanged, such as typing a
            // quantity, from reloading invoices; collectLatest cancels a load still running when
            // the customer changes again, and typing a customer query clears the selection, so
            // loadInvoices is then called with null.
            _state.map { it.selectedCustomer }
                .distinctUntilChanged()
                .collectLatest { customer ->
                    loadInvoices(customer?.id)
                }
        }
    }

    // Derived view of the form with filtered suggestions and per-row flags.
    val uiState: StateFlow<SalesReturnUiState> = _state.map { mapToUiState(it) }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = mapToUiState(_state.value)
    )

    /** Single entry point for every interaction — the UI never calls the ViewModel any other way. */
    fun onEvent(action: SalesReturnUiAction) {
        // Each branch changes state through update, which applies its lambda atomically and may
        // re-run it if another update wins the race.
        when (action) {
            is SalesReturnUiAction.OnCustomerQueryUpdated ->
                _state.update { current ->
                    current.copy(
                        selectedCustomer = null,
                        customerQuery = action.query,
                        customerError = false
                    )
                }

            is SalesReturnUiAction.OnCustomerSelected -> {
                // Created outside update so a retried lambda still uses one id for both the new
                // row and focusRowId.
                val freshLine = SalesReturnLineState.empty()
                _state.update { current ->
                    // Changing the customer after data was entered resets the rows and the linked invoice.
                    val hasLineData = current.lines.any { it.hasAnyData } ||
                        current.selectedOriginalInvoiceId != null
                    // With no row data and no linked invoice the rows are kept; the invoice link
                    // and list are always cleared because they belong to the previous customer.
                    current.copy(
                        selectedCustomer = action.customer,
                        customerQuery = action.customer?.name ?: "",
                        originalInvoices = emptyList(),
                        originalInvoiceQuery = "",
                        selectedOriginalInvoiceId = null,
                        selectedOriginalInvoiceNumber = null,
                        selectedOriginalInvoiceDate = null,
                        lines = if (hasLineData) listOf(freshLine) else current.lines,
                        focusRowId = if (hasLineData) freshLine.id else current.focusRowId,
                        customerError = false
                    )
                }
            }

            is SalesReturnUiAction.OnOriginalInvoiceQueryUpdated ->
                _state.update { current ->
                    current.copy(
                        originalInvoiceQuery = action.query,
                        selectedOriginalInvoiceId = null,
                        selectedOriginalInvoiceNumber = null,
                        selectedOriginalInvoiceDate = null
                    )
                }

            // Picking an original invoice prefills one row per returnable line.
            is SalesReturnUiAction.OnOriginalInvoiceSelected ->
                selectOriginalInvoice(action.invoice)

            is SalesReturnUiAction.OnCreditNoteNumberUpdated ->
                _state.update { current -> current.copy(creditNoteNumber = action.number) }

            is SalesReturnUiAction.OnReturnDateUpdated ->
                _state.update { current -> current.copy(returnDate = action.date, returnDateError = false) }

            is SalesReturnUiAction.OnItemQueryUpdated ->
                updateLine(action.lineId) { line ->
                    line.copy(selectedItem = null, itemQuery = action.query, itemError = false)
                }

            is SalesReturnUiAction.OnItemSelected -> {
                // A new item invalidates everything tied to the old one: batch, expiry, return
                // cap, condition and per-base rate are cleared and the UOM falls back to the
                // item's base unit with conversion 1, while the typed rate text stays.
                updateLine(action.lineId) { line ->
                    line.copy(
                        selectedItem = action.item,
                        itemQuery = action.item.name,
                        selectedBatchId = null,
                        batchQuery = "",
                        existingBatches = emptyList(),
                        expiryDate = "",
                        selectedBatchExpiry = null,
                        maxReturnableBase = null,
                        condition = null,
                        ratePerBase = 0.0,
                        selectedUom = action.item.baseUom,
                        uomConversion = 1,
                        availableUoms = action.item.availableUoms,
                        itemError = false
                    )
                }
                viewModelScope.launch {
                    // Loaded in a coroutine after the row is already updated, so the row shows the
                    // item at once and gets its batches later.
                    val batches = repository.getReturnableBatches(action.item.id)
                        .map { it.toTransactionBatchOption() }
                    // If the user picked another item before the load finished, the stale batches
                    // are dropped; if the row was removed, updateLine finds nothing and changes
                    // nothing.
                    updateLine(action.lineId) { line -> if (line.selectedItem?.id == action.item.id) line.copy(existingBatches = batches) else line }
                }
            }

            is SalesReturnUiAction.OnUomSelected ->
                updateLine(action.lineId) { line ->
                    // The stored per-base rate is rescaled to the newly selected UOM.
                    val newConversion = action.uomOption.conversion
                    // Example: ratePerBase 2.5 with a new conversion of 10 gives rate "25.00";
                    // when no positive per-base rate is known the typed text is kept.
                    line.copy(
                        selectedUom = action.uomOption.uom,
                        uomConversion = newConversion,
                        rate = if (line.ratePerBase > 0)
                            "%.2f".format(line.ratePerBase * newConversion) else line.rate
                    )
                }

            is SalesReturnUiAction.OnBatchQueryUpdated ->
                updateLine(action.lineId) { line ->
                    line.copy(
                        selectedBatchId = null,
                        batchQuery = action.query,
                        // Typing a batch query drops the selected batch and its expiry.
                        expiryDate = "",
                        selectedBatchExpiry = null,
                        batchError = false
                    )
                }

            is SalesReturnUiAction.OnBatchSelected -> {
                val batch = action.batch
                // Formatted once outside update so a retried lambda does not redo it.
                val expiry = formatEpochToMmYyDisplay(batch.expiryDate)
                updateLine(action.lineId) { line ->
                    // A previously picked condition that the new batch's expiry does not allow is dropped.
                    val allowed = allowedConditionLabels(batch.expiryDate)
                    // The new batch's expiry also becomes the row's display expiry and the stored
                    // epoch used by the condition check.
                    line.copy(
                        selectedBatchId = batch.id,
                        batchQuery = batch.batchNumber,
                        selectedBatchExpiry = batch.expiryDate,
                        expiryDate = expiry,
                        condition = line.condition?.takeIf { it.toLabel() in allowed },
                        batchError = false,
                        conditionError = false
                    )
                }
            }

            is SalesReturnUiAction.OnConditionSelected ->
                updateLine(action.lineId) { line ->
                    line.copy(condition = action.condition, conditionError = false)
                }

            is SalesReturnUiAction.OnQtyUpdated ->
                updateLine(action.lineId) { line -> line.copy(qtyBase = action.qty, qtyError = false) }

            is SalesReturnUiAction.OnRateUpdated ->
                updateLine(action.lineId) { line ->
                    val uom = line.uomConversion.takeIf { it >= 1 } ?: 1
                    // Example: "120" typed with conversion 12 stores ratePerBase 10.0; text that
                    // is not a number stores 0.0, and a conversion below 1 is treated as 1 so the
                    // division never uses zero.
                    line.copy(
                        rate = action.rate,
                        // Typed rate is per selected UOM; store per base so a later selection switch
                        // re-scales it correctly.
                        ratePerBase = (action.rate.toDoubleOrNull() ?: 0.0) / uom,
                        rateError = false
                    )
                }

            is SalesReturnUiAction.RemoveLine ->
                _state.update { current ->
                    val remaining = current.lines.filterNot { it.id == action.lineId }
                    // The form always keeps at least one row: removing the only row replaces it
                    // with a fresh empty one, and focusRowId is left as it was.
                    current.copy(lines = remaining.ifEmpty { listOf(SalesReturnLineState.empty()) })
                }

            is SalesReturnUiAction.AddLine -> {
                // Created outside update for the same reason as in OnCustomerSelected, so the
                // appended row and focusRowId share one id.
                val newLine = SalesReturnLineState.empty()
                _state.update { current ->
                    current.copy(lines = current.lines + newLine, focusRowId = newLine.id)
                }
            }

            is SalesReturnUiAction.RequestFocusLastRow ->
                _state.update { current ->
                    current.lines.lastOrNull()
                        ?.let { last -> current.copy(focusRowId = last.id) }
                        ?: current
                }

            // Moves focus to the row after the given one, if there is one.
            is SalesReturnUiAction.FocusNextRow -> _state.update { current ->
                val index = current.lines.indexOfFirst { it.id == action.lineId }
                // An unknown lineId gives index -1, so getOrNull(0) moves focus to the first row;
                // the last row has no next row and state stays unchanged.
                current.lines.getOrNull(index + 1)
                    ?.let { next -> current.copy(focusRowId = next.id) }
                    ?: current
            }

            is SalesReturnUiAction.AcknowledgeFocus ->
                _state.update { current ->
                    current.copy(
                        focusRowId = if (current.focusRowId == action.lineId) null
                        else current.focusRowId
                    )
                }

            is SalesReturnUiAction.SaveSalesReturn -> saveSalesReturn()

            is SalesReturnUiAction.DismissSaveSuccess ->
                _state.update { it.copy(saveSuccess = false) }

            is SalesReturnUiAction.DismissSaveError ->
                _state.update { it.copy(saveError = null) }
        }
    }

    /**
     * Used both for uiState's initial value and for every emission; it never changes _state.
     */
    internal fun mapToUiState(state: SalesReturnUiState): SalesReturnUiState {
        val lastIndex = state.lines.lastIndex
        // Delete is offered only with two or more rows, matching RemoveLine's rule of keeping at
        // least one.
        val canDelete = state.lines.size > 1
        val filteredCustomers = state.customers.filterByName(state.customerQuery) { it.name }
        val isIgst = resolveIsIgst(state)
        // Plain case-insensitive substring match on the number; an empty query keeps every
        // invoice.
        val filteredInvoices = state.originalInvoices.filter {
            it.number.contains(state.originalInvoiceQuery, ignoreCase = true)
        }
        // Every row searches the same item pool, while each row filters its own batch list by its
        // own batch query.
        val lines = state.lines.mapIndexed { index, line ->
            line.copy(
                filteredItems = itemPool(state).searchByName(line.itemQuery) { it.name },
                filteredBatches = batchPool(state, line).filterByName(line.batchQuery) { it.batchNumber },
                isLastRow = index == lastIndex,
                showDelete = canDelete,
                shouldFocus = state.focusRowId == line.id
            )
        }
        return state.copy(
            filteredCustomers = filteredCustomers,
            filteredOriginalInvoices = filteredInvoices,
            lines = lines,
            isIgst = isIgst
        )
    }

    /**
     * Depends on both the selected customer and the company, so it is recomputed whenever either
     * collector or a customer selection changes state.
     */
    internal fun resolveIsIgst(state: SalesReturnUiState): Boolean =
        isInterState(state.selectedCustomer?.state, state.companyState)

    // With a linked invoice, only its items are offered.
    private fun itemPool(state: SalesReturnUiState): List<TransactionItemOption> =
        if (state.selectedOriginalInvoiceId != null && state.linkedInvoiceItemIds.isNotEmpty()) {
            // Applies only when an invoice is linked and its item-id set is non-empty; otherwise
            // all active items are offered.
            state.items.filter { it.id in state.linkedInvoiceItemIds }
        } else {
            state.items
        }

    // With a linked invoice, only its batches are offered.
    private fun batchPool(state: SalesReturnUiState, line: SalesReturnLineState): List<TransactionBatchOption> =
        if (state.selectedOriginalInvoiceId != null && state.linkedInvoiceBatchIds.isNotEmpty()) {
            // Same rule as itemPool, applied to the batches already loaded into this row.
            line.existingBatches.filter { it.id in state.linkedInvoiceBatchIds }
        } else {
            line.existingBatches
        }

    /**
     * Rows are matched by id, so an id that no longer exists changes nothing; the async batch
     * loads rely on this after a row is removed.
     */
    private fun updateLine(lineId: String, transform: (SalesReturnLineState) -> SalesReturnLineState) {
        _state.update { state ->
            state.copy(lines = state.lines.map { if (it.id == lineId) transform(it) else it })
        }
    }

    private fun selectOriginalInvoice(invoice: OriginalInvoiceOption) {
        // Read from the current snapshot; if items have not loaded yet, prefilled rows get no
        // selected item, an empty item query and no UOM options.
        val items = _state.value.items
        // Lines with nothing left to return are skipped and get no row.
        val returnableLines = invoice.lines.filter { it.returnableBase > 0 }
        val prefilled = returnableLines.map { ln ->
            val item = items.firstOrNull { it.id == ln.itemId }
            // Example: returnableBase 25 with uomConversion 12 prefills qty "2" by integer
            // division, and an invoice rate of 120.0 gives ratePerBase 10.0.
            val conv = ln.uomConversion.coerceAtLeast(1)
            SalesReturnLineState.empty().copy(
                selectedItem = item,
                itemQuery = item?.name ?: "",
                selectedBatchId = ln.batchId,
                batchQuery = ln.batchNumber,
                expiryDate = formatEpochToMmYyDisplay(ln.expiryDate),
                selectedBatchExpiry = ln.expiryDate,
                maxReturnableBase = ln.returnableBase,
                qtyBase = (ln.returnableBase / conv).toString(),
                rate = "%.2f".format(ln.rate),
                ratePerBase = ln.rate / conv,
                selectedUom = ln.uom,
                uomConversion = ln.uomConversion,
                availableUoms = item?.availableUoms ?: emptyList()
            )
        }.ifEmpty { listOf(SalesReturnLineState.empty()) }

        // Replaces every existing row; the linked id sets take the ids of all invoice lines,
        // including those skipped as not returnable.
        _state.update { current ->
            current.copy(
                originalInvoiceQuery = invoice.number,
                selectedOriginalInvoiceId = invoice.id,
                selectedOriginalInvoiceNumber = invoice.number,
                selectedOriginalInvoiceDate = invoice.date,
                linkedInvoiceItemIds = invoice.lines.map { it.itemId }.toSet(),
                linkedInvoiceBatchIds = invoice.lines.map { it.batchId }.toSet(),
                focusRowId = prefilled.first().id,
                lines = prefilled
            )
        }

        // Load the returnable batches for every prefilled row.
        prefilled.forEachIndexed { idx, line ->
            val itemId = returnableLines.getOrNull(idx)?.itemId ?: return@forEachIndexed
            // prefilled was mapped from returnableLines, so idx pairs each row with its invoice
            // line; the placeholder row used when nothing is returnable finds no line and loads
            // nothing.
            viewModelScope.launch {
                val batches = repository.getReturnableBatches(itemId).map { it.toTransactionBatchOption() }
                updateLine(line.id) { it.copy(existingBatches = batches) }
            }
        }
    }

    private fun saveSalesReturn() {
        // Validation and the save both work on this one snapshot, so edits made after this point
        // are not included.
        val state = _state.value
        val noCustomer = state.selectedCustomer == null
        val noReturnDate = state.returnDate.isBlank()
        // The date is parsed only when not blank, and both cases set the one returnDateError flag.
        val invalidReturnDate = !noReturnDate && parseDdMmYyToEpoch(state.returnDate) == null
        // Rows with no data are ignored, so an untouched trailing row never blocks saving.
        val touchedLines = state.lines.filter { it.hasAnyData }
        val noTouchedLines = touchedLines.isEmpty()
        // Untouched rows are passed through unchanged; each touched row gets every error flag
        // recomputed, which also clears flags that no longer apply.
        val validatedLines = state.lines.map { line ->
            if (!line.hasAnyData) {
                line
            } else {
                // A quantity that is not a whole number counts as 0 and fails, as does one over
                // the returnable cap; a rate that is not a number counts as 0.0 and fails.
                line.copy(
                    itemError = line.selectedItem == null,
                    batchError = line.selectedBatchId == null,
                    conditionError = line.condition == null,
                    qtyError = (line.qtyBase.toIntOrNull() ?: 0) <= 0 || line.exceedsReturnCap,
                    rateError = (line.rate.toDoubleOrNull() ?: 0.0) <= 0.0
                )
            }
        }
        // Only the first row over its cap supplies a message; without one saveError is set to
        // null.
        val capMessage = validatedLines.firstOrNull { it.exceedsReturnCap }
            ?.capRefusal(state.selectedOriginalInvoiceNumber)
        val hasLineErrors = validatedLines.any {
            it.itemError || it.batchError || it.conditionError || it.qtyError || it.rateError
        }
        // Any single failure stops the save; every flag is still written so all problems show at
        // once.
        val hasAnyError = noCustomer || noReturnDate || invalidReturnDate || noTouchedLines || hasLineErrors
        if (hasAnyError) {
            // Stores the validated rows and form-level flags; isSaving is left untouched on this
            // path.
            _state.update {
                it.copy(
                    lines = validatedLines,
                    customerError = noCustomer,
                    returnDateError = noReturnDate || invalidReturnDate,
                    linesError = noTouchedLines,
                    saveError = capMessage
                )
            }
            return
        }
        // isSaving is set before the coroutine starts, so the UI shows the saving state at once.
        _state.update {
            it.copy(
                customerError = false,
                returnDateError = false,
                linesError = false,
                isSaving = true,
                saveError = null
            )
        }
        // The non-null assertions and toInt hold because any touched row lacking a batch or
        // condition, or with a quantity that is not a positive whole number, set an error and
        // returned above.
        val returnLines = touchedLines.map { line ->
            SalesReturnLine(
                line.selectedBatchId!!,
                line.condition!!,
                line.qtyBase.toInt(),
                line.selectedUom,
                line.uomConversion,
                line.exactRate,
                line.gstPercentage,
                line.taxAmount,
                line.cessAmount
            )
        }
        // The fuller save checks the company profile and the lock date, prints the credit note
        // and resets the form.
        viewModelScope.launch { saveSalesReturnBody(state, returnLines) }
    }

}

// Message shown when a row asks to return more than is still returnable.
private fun capRefusal(line: SalesReturnLineState, originalInvoiceNumber: String?): String {
    // Falls back to the typed query when no item was selected.
    val itemName = line.selectedItem?.name ?: line.itemQuery
    // Adds the invoice number only when the return is linked to one; otherwise the suffix is
    // empty.
    val source = originalInvoiceNumber?.let { " on invoice $it" } ?: ""
    // Example: item "Syrup" on invoice "S-10" gives "Quantity for Syrup exceeds the returnable
    // quantity on invoice S-10."
    return "Quantity for $itemName exceeds the returnable quantity$source."
}
