/*
 * Drives a purchase return form from one mutable state flow that holds the supplier, the chosen
 * original bill, the return date and the return lines; onEvent turns each user action into a copy
 * of that state. Coroutines started in init keep the company state, the supplier and item lists,
 * the supplier's bills and each line's batches in step with the repositories. mapToUiState
 * recomputes the filtered pick lists, the IGST flag and the row focus and delete flags on every
 * emission, and uiState exposes the result. Saving validates every line with data and writes the
 * error flags back; only when none fail does it launch runSavePurchaseReturn.
 */
package com.brarivex.app.ui.purchasereturn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.repository.PurchaseReturnLine
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.companyProfileIssues
import com.brarivex.app.ui.common.filterByName
import com.brarivex.app.ui.common.formatEpochToMmYyDisplay
import com.brarivex.app.ui.common.isInterState
import com.brarivex.app.ui.common.parseDdMmYyToEpoch
import com.brarivex.app.ui.common.returnCapRefusal
import com.brarivex.app.ui.common.searchByName
import com.brarivex.app.ui.common.toTransactionBatchOption
import com.brarivex.app.ui.common.toTransactionItemOption
import com.brarivex.app.ui.common.toTransactionSupplierOption
import com.brarivex.app.ui.common.todayAsDdMmYy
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
 * Every field of the form lives in _state. The repositories are read from coroutines on
 * viewModelScope, so all loading stops when the view model is cleared.
 */
class PurchaseReturnViewModel(
    internal val repository: PurchaseRepository,
    internal val companySettingsRepository: CompanySettingsRepository,
    internal val reprintInvoice: ReprintInvoiceUseCase,
) : ViewModel() {
    /**
     * Raw state as actions write it. Only uiState has the derived list and row fields filled in.
     * The return date starts as the value from todayAsDdMmYy.
     */
    internal val _state = MutableStateFlow(
        PurchaseReturnUiState(
            returnDate = todayAsDdMmYy(),
        ),
    )

    init {
        // The form opens with its first row focused.
        _state.update { it.copy(focusRowId = it.lines.first().id) }

        viewModelScope.launch {
            companySettingsRepository.observeCompany().collect { company ->
                _state.update {
                    // A null company leaves companyState null and is still passed to
                    // companyProfileIssues. The collection runs for the view model's lifetime, so
                    // edits to the company profile reach an open form.
                    it.copy(companyState = company?.state, companyProfileIssues = companyProfileIssues(company))
                }
            }
        }

        viewModelScope.launch {
            // combine emits only after both flows have emitted, and then again on each change of
            // either, so the two option lists are always replaced together.
            combine(
                repository.getActiveSuppliers(),
                repository.getActiveItems(),
                ::Pair,
            ).collect { (suppliers, items) ->
                _state.update {
                    it.copy(
                        suppliers = suppliers.map { supplier -> supplier.toTransactionSupplierOption() },
                        items = items.map { item -> item.toTransactionItemOption() },
                    )
                }
            }
        }

        // Reload the supplier's returnable purchase bills whenever the supplier changes.
        viewModelScope.launch {
            // distinctUntilChanged stops edits to other fields from reloading the bills.
            // collectLatest cancels a load still running for an earlier supplier. Clearing the
            // supplier also triggers a load, with a null id.
            _state.map { it.selectedSupplier?.id }
                .distinctUntilChanged()
                .collectLatest { supplierId -> loadInvoices(supplierId) }
        }

        // Reload each line's batches whenever the supplier or a line's item changes.
        viewModelScope.launch {
            // The key is the supplier id plus the item id of every line, by position. Adding,
            // removing or reselecting an item on any line reruns the whole loop, and collectLatest
            // drops a pass still in progress when the key changes again.
            _state
                .map { state -> state.selectedSupplier?.id to state.lines.map { it.selectedItem?.id } }
                .distinctUntilChanged()
                .collectLatest { (supplierId, itemIds) ->
                    if (supplierId == null) return@collectLatest
                    itemIds.forEachIndexed { index, itemId ->
                        if (itemId == null) return@forEachIndexed
                        val batches = repository.getActiveBatchesForItem(itemId)
                        // Lines are matched by position against the current state. If the list has
                        // shrunk since the key was taken, getOrNull yields null and that index is
                        // skipped.
                        updateLine(_state.value.lines.getOrNull(index)?.id ?: return@forEachIndexed) {
                            it.copy(existingBatches = batches.map { batch -> batch.toTransactionBatchOption() })
                        }
                    }
                }
        }
    }

    /**
     * The initial value is computed at once from the current state, so the first frame already has
     * filtered lists. WhileSubscribed(5_000) keeps the mapping running for five seconds after the
     * last collector leaves.
     */
    val uiState: StateFlow<PurchaseReturnUiState> =
        _state
            .map { mapToUiState(it) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), mapToUiState(_state.value))

    fun onEvent(action: PurchaseReturnUiAction) {
        when (action) {
            is PurchaseReturnUiAction.OnSupplierQueryUpdated -> _state.update {
                // Typing clears the chosen supplier. Through the flows in init, this reloads the
                // bills with a null id and halts batch reloading until a supplier is picked again.
                it.copy(selectedSupplier = null, supplierQuery = action.query, supplierError = false)
            }

            is PurchaseReturnUiAction.OnSupplierSelected -> {
                // Lines entered for the previous supplier are replaced by a fresh blank line.
                val resetLine = PurchaseReturnLineState.empty()
                _state.update { state ->
                    val userHasTyped = state.lines.any { it.hasAnyData } || state.selectedOriginalInvoiceId != null
                    state.copy(
                        selectedSupplier = action.supplier,
                        supplierQuery = action.supplier?.name.orEmpty(),
                        originalInvoiceQuery = "",
                        originalInvoices = emptyList(),
                        focusRowId = if (userHasTyped) resetLine.id else state.focusRowId,
                        selectedOriginalInvoiceId = null,
                        selectedOriginalInvoiceNumber = null,
                        selectedOriginalInvoiceDate = null,
                        lines = if (userHasTyped) listOf(resetLine) else state.lines,
                        supplierError = false,
                    )
                }
            }

            is PurchaseReturnUiAction.OnOriginalInvoiceQueryUpdated ->
                _state.update {
                    // Editing the bill text drops the selection but keeps the lines and the linked
                    // id sets. itemPool and batchPool stop filtering, because they require a
                    // selected bill id.
                    it.copy(
                        originalInvoiceQuery = action.query,
                        selectedOriginalInvoiceId = null,
                        selectedOriginalInvoiceNumber = null,
                        selectedOriginalInvoiceDate = null,
                    )
                }

            is PurchaseReturnUiAction.OnOriginalInvoiceSelected -> selectOriginalInvoice(action.invoice)

            is PurchaseReturnUiAction.OnDebitNoteNumberUpdated ->
                _state.update { it.copy(debitNoteNumber = action.number) }

            is PurchaseReturnUiAction.OnReturnDateUpdated ->
                _state.update { it.copy(returnDate = action.date, returnDateError = false) }

            is PurchaseReturnUiAction.OnReasonSelected -> updateLine(action.lineId) {
                it.copy(reason = action.reason, reasonError = false)
            }

            is PurchaseReturnUiAction.OnItemQueryUpdated -> updateLine(action.lineId) {
                it.copy(itemQuery = action.query, selectedItem = null, itemError = false)
            }

            is PurchaseReturnUiAction.OnItemSelected -> {
                updateLine(action.lineId) {
                    // Everything tied to the previous item's batch is cleared. The UoM resets to
                    // the item's base with conversion 1, so a rate typed next is stored per base
                    // unit unchanged.
                    it.copy(
                        selectedItem = action.item,
                        itemQuery = action.item.name,
                        selectedBatchId = null,
                        batchQuery = "",
                        existingBatches = emptyList(),
                        expiryDate = "",
                        selectedBatchExpiry = null,
                        availableStockBase = 0,
                        maxReturnableBase = null,
                        ratePerBase = 0.0,
                        selectedUom = action.item.baseUom,
                        uomConversion = 1,
                        availableUoms = action.item.availableUoms,
                        itemError = false,
                    )
                }
                // Load the selected item's active batches for the batch dropdown.
                viewModelScope.launch {
                    val batches = repository.getActiveBatchesForItem(action.item.id)
                        .map { batch -> batch.toTransactionBatchOption() }
                    updateLine(action.lineId) {
                        // The batches arrive later. If the line's item changed in the meantime the
                        // stale list is dropped, and if the line was removed updateLine finds no
                        // match.
                        if (it.selectedItem?.id == action.item.id) it.copy(existingBatches = batches) else it
                    }
                }
            }

            is PurchaseReturnUiAction.OnUomSelected -> updateLine(action.lineId) { line ->
                val conversion = action.uomOption.conversion
                // For example, a per-base price of 2.5 switched to a UoM with conversion 10 shows
                // 25.00. With no per-base price, the rate text is kept as typed.
                line.copy(
                    selectedUom = action.uomOption.uom,
                    uomConversion = conversion,
                    // Restate a known per-base price on the new UoM's basis.
                    rate = if (line.ratePerBase > 0.0) "%.2f".format(line.ratePerBase * conversion) else line.rate,
                )
            }

            is PurchaseReturnUiAction.OnBatchQueryUpdated -> updateLine(action.lineId) {
                it.copy(
                    selectedBatchId = null,
                    batchQuery = action.query,
                    expiryDate = "",
                    selectedBatchExpiry = null,
                    batchError = false,
                )
            }

            is PurchaseReturnUiAction.OnBatchSelected -> {
                val batch = action.batch
                val expiryDisplay = formatEpochToMmYyDisplay(batch.expiryDate)
                updateLine(action.lineId) { line ->
                    val conversion = line.uomConversion.coerceAtLeast(1)
                    // A chosen reason is kept only if it is still allowed for the batch's expiry.
                    val reasonStillAllowed = line.reason?.toLabel() in allowedReasonLabels(batch.expiryDate)
                    line.copy(
                        selectedBatchId = batch.id,
                        batchQuery = batch.batchNumber,
                        expiryDate = expiryDisplay,
                        selectedBatchExpiry = batch.expiryDate,
                        availableStockBase = batch.currentStockBase,
                        rate = if (batch.purchasePricePerBase > 0.0) {
                            "%.2f".format(batch.purchasePricePerBase * conversion)
                        } else {
                            line.rate
                        },
                        ratePerBase = batch.purchasePricePerBase,
                        reason = if (reasonStillAllowed) line.reason else null,
                        batchError = false,
                        reasonError = false,
                    )
                }
            }

            is PurchaseReturnUiAction.OnQtyUpdated -> updateLine(action.lineId) {
                // The text is stored as typed. It is parsed and checked against stock and the cap
                // only on save.
                it.copy(qtyBase = action.qty, qtyError = false)
            }

            is PurchaseReturnUiAction.OnRateUpdated -> updateLine(action.lineId) { line ->
                // The rate is typed in the line's UoM and also stored per base unit, so a
                // later UoM switch can carry the price across.
                val unitRate = action.rate.toDoubleOrNull() ?: 0.0
                // Text that does not parse gives a per-base rate of 0, which makes a later UoM
                // switch keep the text rather than restate it. Typing 30 with conversion 10 stores
                // 3.0 per base.
                line.copy(
                    rate = action.rate,
                    ratePerBase = unitRate / line.uomConversion.coerceAtLeast(1),
                    rateError = false,
                )
            }

            is PurchaseReturnUiAction.RemoveLine -> _state.update { s ->
                val remaining = s.lines.filter { it.id != action.lineId }.ifEmpty { listOf(PurchaseReturnLineState.empty()) }
                // Removing the only line leaves one fresh blank line, so the form always keeps at
                // least one row. Focus is not moved.
                s.copy(lines = remaining)
            }

            PurchaseReturnUiAction.AddLine -> {
                val newLine = PurchaseReturnLineState.empty()
                // The new row is appended and marked for focus in one update.
                _state.update { it.copy(lines = it.lines + newLine, focusRowId = newLine.id) }
            }

            PurchaseReturnUiAction.RequestFocusLastRow -> _state.update { state ->
                val lastLine = state.lines.lastOrNull()
                    ?: return@update state
                // An empty line list leaves the state unchanged.
                state.copy(focusRowId = lastLine.id)
            }

            is PurchaseReturnUiAction.FocusNextRow -> {
                _state.update { state ->
                    val currentIndex = state.lines.indexOfFirst { it.id == action.lineId }
                    // On the last row there is no next row, and the state is returned unchanged.
                    val nextLine = state.lines.getOrNull(currentIndex + 1)
                        ?: return@update state
                    state.copy(focusRowId = nextLine.id)
                }
            }

            is PurchaseReturnUiAction.AcknowledgeFocus -> _state.update { state ->
                state.copy(focusRowId = if (state.focusRowId == action.lineId) null else state.focusRowId)
            }

            // Validation runs at once on the current state; only the save that follows it is
            // launched.
            PurchaseReturnUiAction.SavePurchaseReturn -> savePurchaseReturn()
            PurchaseReturnUiAction.DismissSaveSuccess -> _state.update { it.copy(saveSuccess = false) }
            PurchaseReturnUiAction.DismissSaveError -> _state.update { it.copy(saveError = null) }
        }
    }

    internal fun mapToUiState(state: PurchaseReturnUiState): PurchaseReturnUiState {
        // The row flags depend on the whole list: only the last row gets isLastRow, and delete is
        // offered only when there is more than one row.
        val lastIndex = state.lines.lastIndex
        val canDelete = state.lines.size > 1
        val filteredSuppliers = state.suppliers.filterByName(state.supplierQuery) { it.name }
        val isIgst = resolveIsIgst(state)
        // Bills are matched by a case-insensitive substring of their number, so an empty query
        // keeps every bill.
        val linePickerInvoices = state.originalInvoices.filter {
            it.number.contains(state.originalInvoiceQuery, ignoreCase = true)
        }
        // Each line's item and batch lists are rebuilt on every emission from the pools below and
        // the line's own query.
        val items = state.lines.mapIndexed { index, line ->
            line.copy(
                filteredItems = itemPool(state).searchByName(line.itemQuery) { it.name },
                filteredBatches = batchPool(state, line).filterByName(line.batchQuery) { it.batchNumber },
                isLastRow = index == lastIndex,
                showDelete = canDelete,
                shouldFocus = state.focusRowId == line.id,
            )
        }
        return state.copy(
            filteredSuppliers = filteredSuppliers,
            filteredOriginalInvoices = linePickerInvoices,
            lines = items,
            isIgst = isIgst,
        )
    }

    /**
     * With no supplier chosen, a null supplier state is passed to isInterState.
     */
    internal fun resolveIsIgst(state: PurchaseReturnUiState): Boolean =
        isInterState(state.selectedSupplier?.state, state.companyState)

    // With an original invoice selected, only its items are offered.
    private fun itemPool(state: PurchaseReturnUiState): List<TransactionItemOption> =
        if (state.selectedOriginalInvoiceId != null && state.linkedInvoiceItemIds.isNotEmpty()) {
            state.items.filter { state.linkedInvoiceItemIds.contains(it.id) }
        } else {
            // With no selected bill, or an empty linked set, every item is offered.
            state.items
        }

    // With an original invoice selected, only its batches are offered.
    private fun batchPool(state: PurchaseReturnUiState, line: PurchaseReturnLineState): List<TransactionBatchOption> =
        if (state.selectedOriginalInvoiceId != null && state.linkedInvoiceBatchIds.isNotEmpty()) {
            // Only batches already loaded for the line are candidates, so a line shows no batches
            // until its load finishes.
            line.existingBatches.filter { state.linkedInvoiceBatchIds.contains(it.id) }
        } else {
            line.existingBatches
        }

    /**
     * Replaces only the line whose id matches, inside one atomic update. An unknown id leaves the
     * list as it is, so late coroutine results for removed lines fall away.
     */
    private fun updateLine(lineId: String, transform: (PurchaseReturnLineState) -> PurchaseReturnLineState) {
        _state.update { currentState ->
            currentState.copy(
                lines = currentState.lines.map { line -> if (line.id == lineId) transform(line) else line },
            )
        }
    }

    // Prefills the return lines from the chosen invoice's still-returnable lines, then loads each
    // line's batches and caps its quantity to the batch's current stock.
    private fun selectOriginalInvoice(invoice: OriginalInvoiceOption) {
        val state = _state.value
        // Lines with nothing left to return are dropped. If none remain, the form gets one blank
        // line.
        val returnableLines = invoice.lines.filter { it.returnableBase > 0 }
        val prefilledLines = returnableLines.map { invoiceLine ->
            val item = state.items.firstOrNull { it.id == invoiceLine.itemId }
            // Clamping avoids division by zero. Quantity uses integer division in the bill's UoM:
            // 25 returnable base units at conversion 10 prefill 2, and a rate of 30.00 gives 3.0
            // per base. uomConversion itself keeps the bill's unclamped value.
            val conversion = invoiceLine.uomConversion.coerceAtLeast(1)
            // If the item is not among the active items, selectedItem is null and the item text
            // and UoM list are empty, while the batch, quantity and rate are still filled.
            PurchaseReturnLineState.empty().copy(
                selectedItem = item,
                itemQuery = item?.name.orEmpty(),
                selectedBatchId = invoiceLine.batchId,
                batchQuery = invoiceLine.batchNumber,
                expiryDate = formatEpochToMmYyDisplay(invoiceLine.expiryDate),
                selectedBatchExpiry = invoiceLine.expiryDate,
                selectedUom = invoiceLine.uom,
                uomConversion = invoiceLine.uomConversion,
                availableUoms = item?.availableUoms.orEmpty(),
                qtyBase = (invoiceLine.returnableBase / conversion).toString(),
                maxReturnableBase = invoiceLine.returnableBase,
                rate = "%.2f".format(invoiceLine.rate),
                ratePerBase = invoiceLine.rate / conversion,
            )
        }.ifEmpty { listOf(PurchaseReturnLineState.empty()) }

        _state.update {
            // The linked id sets cover every line of the bill, including lines with nothing left
            // to return. prefilledLines always has at least one entry because of ifEmpty.
            it.copy(
                originalInvoiceQuery = invoice.number,
                selectedOriginalInvoiceId = invoice.id,
                selectedOriginalInvoiceNumber = invoice.number,
                selectedOriginalInvoiceDate = invoice.date,
                linkedInvoiceItemIds = invoice.lines.map { line -> line.itemId }.toSet(),
                linkedInvoiceBatchIds = invoice.lines.map { line -> line.batchId }.toSet(),
                focusRowId = prefilledLines.first().id,
                lines = prefilledLines,
            )
        }
        // Prefilled and returnable lines share positions, so the index pairs them. Each line loads
        // its batches in its own coroutine, and the batch flow in init also reacts to the new item
        // ids.
        prefilledLines.forEachIndexed { index, line ->
            val invoiceLine = returnableLines.getOrNull(index) ?: return@forEachIndexed
            // A bill line with no item id gets no batch load, so its available stock stays 0.
            val itemId = invoiceLine.itemId ?: return@forEachIndexed
            viewModelScope.launch {
                val loadedBatches = repository.getActiveBatchesForItem(itemId).map { it.toTransactionBatchOption() }
                val batchOption = loadedBatches.firstOrNull { it.id == line.selectedBatchId }
                // A batch missing from the item's active batches gives 0 available, which caps the
                // quantity to 0.
                val available = batchOption?.currentStockBase ?: 0
                updateLine(line.id) {
                    // The conversion is read inside the update, so a UoM the user has switched to
                    // in the meantime is respected.
                    val conversion = it.uomConversion.coerceAtLeast(1)
                    // Prefilled quantity capped to current stock, in the line's UoM.
                    val cappedBase = minOf((it.qtyBase.toIntOrNull() ?: 0) * conversion, available)
                    // Example: a prefill of 2 at conversion 10 with 15 base units in stock gives
                    // min(20, 15) = 15, then 15 / 10 = 1. Text that does not parse as an integer
                    // is read as 0.
                    it.copy(
                        existingBatches = loadedBatches,
                        availableStockBase = available,
                        qtyBase = (cappedBase / conversion).toString(),
                    )
                }
            }
        }
    }

    private fun savePurchaseReturn() {
        val state = _state.value

        val supplierError = state.selectedSupplier == null
        val returnDateError = state.returnDate.isBlank()
        // The date is parsed only when it is not blank. Both failures show through the single
        // returnDateError flag.
        val returnDateUnparseable = !returnDateError && parseDdMmYyToEpoch(state.returnDate) == null
        // Lines with no data are ignored for validation and saving. If every line is blank, the
        // lines error is raised.
        val nonEmpty = state.lines.filter { it.hasAnyData }
        val emptyItemError = nonEmpty.isEmpty()

        val validatedLines = state.lines.map { line ->
            if (!line.hasAnyData) return@map line
            val itemError = line.selectedItem == null
            val batchError = line.selectedBatchId == null
            // The != false form counts both text that does not parse (null) and a value of 0 or
            // less as errors. The line's own stock and cap flags are added on top.
            val qtyError = line.qtyBase.toIntOrNull()?.let { it <= 0 } != false ||
                line.exceedsAvailableStock || line.exceedsReturnCap
            // The rate follows the same rule: text that is not a number, or a value of 0 or less,
            // is an error.
            val rateError = line.rate.toDoubleOrNull()?.let { it <= 0.0 } != false
            val reasonError = line.reason == null
            line.copy(
                itemError = itemError,
                batchError = batchError,
                qtyError = qtyError,
                rateError = rateError,
                reasonError = reasonError,
            )
        }

        val hasValidationErrors = validatedLines.any {
            it.itemError || it.batchError || it.qtyError || it.rateError || it.reasonError
        }

        // All error flags are written together, so one save attempt shows every problem, and
        // nothing is launched.
        if (supplierError || returnDateError || returnDateUnparseable || emptyItemError || hasValidationErrors) {
            _state.update {
                // Writing back the validated lines also clears flags left from an earlier attempt
                // once they are fixed. With no cap or stock problem, saveError becomes null.
                it.copy(
                    supplierError = supplierError,
                    returnDateError = returnDateError || returnDateUnparseable,
                    linesError = emptyItemError,
                    lines = validatedLines,
                    // The first line over its return cap explains the refusal; otherwise a stock shortfall does.
                    saveError = validatedLines.firstOrNull { line -> line.exceedsReturnCap }
                        ?.capRefusal(state.selectedOriginalInvoiceNumber)
                        ?: if (validatedLines.any { line -> line.exceedsAvailableStock }) {
                            "Insufficient stock to process this return. Check physical inventory."
                        } else {
                            null
                        },
                )
            }
            return
        }

        // isSaving is set before the coroutine starts. The flags cleared here were all just
        // checked false.
        _state.update {
            it.copy(
                supplierError = false,
                returnDateError = false,
                linesError = false,
                isSaving = true,
                saveError = null,
            )
        }
        // The !! and toInt calls rely on every non-empty line having passed the item, batch,
        // quantity and reason checks above. The quantity is in the line's selected UoM, and
        // uomConversion is passed beside it.
        val confirmedLines = nonEmpty.map { line ->
            PurchaseReturnLine(
                line.selectedBatchId!!,
                line.qtyBase.toInt(),
                line.selectedUom,
                line.uomConversion,
                line.exactRate,
                line.gstPercentage,
                line.taxAmount,
                line.cessAmount,
                line.reason!!,
            )
        }

        // The fuller save checks the company profile and the lock date, prints the debit note and
        // resets the form.
        viewModelScope.launch { runSavePurchaseReturn(state, confirmedLines) }
    }
}

/**
 * Builds the refusal message for a line whose quantity is over its returnable cap.
 * Such a line always has [maxReturnableBase] set.
 */
internal fun PurchaseReturnLineState.capRefusal(billNumber: String?): String {
    // When no item is selected, the typed item text is used as the name.
    val item = selectedItem?.name ?: itemQuery
    // requireNotNull throws IllegalArgumentException with this message when the cap is null.
    val max = requireNotNull(maxReturnableBase) { "a line over its cap has a cap" }
    return returnCapRefusal(item, max, selectedUom, uomConversion, availableUoms, billNumber)
}
