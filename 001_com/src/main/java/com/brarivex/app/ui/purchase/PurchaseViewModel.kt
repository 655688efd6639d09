/*
 * Backs a purchase-invoice entry screen by holding one editable PurchaseUiState. Repository flows
 * fill it with company settings, suppliers and items, and user actions change it only through
 * onEvent. Line edits go through updateLine, which matches rows by id. uiState is a read-only view
 * that mapToUiState rebuilds on every change, adding filtered lists, IGST choice and per-row
 * flags. savePurchase validates a snapshot of the state, then checks the company profile and lock
 * date before calling the repository, and resets the form when the save succeeds.
 */
package com.brarivex.app.ui.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.PurchaseLine
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.ui.common.companyProfileIssues
import com.brarivex.app.ui.common.companyProfileSaveError
import com.brarivex.app.ui.common.filterByName
import com.brarivex.app.ui.common.formatEpochToMmYy
import com.brarivex.app.ui.common.isInterState
import com.brarivex.app.ui.common.lockDateRefusal
import com.brarivex.app.ui.common.parseDdMmYyToEpoch
import com.brarivex.app.ui.common.parseDiscountInput
import com.brarivex.app.ui.common.parseMmYyToEpoch
import com.brarivex.app.ui.common.searchByName
import com.brarivex.app.ui.common.todayAsDdMmYy
import com.brarivex.app.ui.common.toTransactionBatchOption
import com.brarivex.app.ui.common.toTransactionItemOption
import com.brarivex.app.ui.common.toTransactionSupplierOption
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PurchaseViewModel(
    private val repository: PurchaseRepository,
    private val companySettingsRepository: CompanySettingsRepository
) : ViewModel() {

    /**
     * Raw state that actions write to; filtered lists, isIgst and the per-row display flags are
     * derived again in mapToUiState, so values stored here for them are not what the screen shows.
     */
    private val _state = MutableStateFlow(
        PurchaseUiState(invoiceDate = todayAsDdMmYy())
    )

    init {
        // The page opens focused on the first line.
        _state.update { it.copy(focusRowId = it.lines.first().id) }

        viewModelScope.launch {
            // Collects for the ViewModel's lifetime; a null company yields a null companyState and
            // whatever issue list companyProfileIssues gives for null.
            companySettingsRepository.observeCompany().collect { company ->
                _state.update {
                    it.copy(
                        companyState = company?.state,
                        companyProfileIssues = companyProfileIssues(company)
                    )
                }
            }
        }

        viewModelScope.launch {
            // combine emits only once both flows have produced a value, then again whenever either
            // changes, so the pickers stay empty until both lists have loaded.
            combine(
                repository.getActiveSuppliers(),
                repository.getActiveItems()
            ) { suppliers, items -> suppliers to items }.collect { (suppliers, items) ->
                _state.update {
                    it.copy(
                        suppliers = suppliers.map { s -> s.toTransactionSupplierOption() },
                        items = items.map { item -> item.toTransactionItemOption() }
                    )
                }
            }
        }
    }

    /**
     * The initial value is computed synchronously, so the first frame already has filtered lists
     * and row flags; WhileSubscribed(5_000) keeps the mapping alive for five seconds after the
     * last collector leaves.
     */
    val uiState: StateFlow<PurchaseUiState> = _state
        .map { mapToUiState(it) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = mapToUiState(_state.value)
        )

    /**
     * Every branch uses update, an atomic read-modify-write, so edits made here do not overwrite
     * the async writes from batch loading or saving.
     */
    fun onEvent(action: PurchaseUiAction) {
        when (action) {
            is PurchaseUiAction.OnSupplierQueryUpdated ->
                _state.update { it.copy(supplierQuery = action.query, selectedSupplier = null, supplierError = false) }

            is PurchaseUiAction.OnSupplierSelected ->
                _state.update { it.copy(selectedSupplier = action.supplier, supplierQuery = action.supplier?.name ?: "", supplierError = false) }

            is PurchaseUiAction.OnInvoiceNumberUpdated ->
                _state.update { it.copy(invoiceNumber = action.number, invoiceNumberError = false) }

            is PurchaseUiAction.OnInvoiceDateUpdated ->
                _state.update { it.copy(invoiceDate = action.date, invoiceDateError = false) }

            is PurchaseUiAction.OnItemQueryUpdated ->
                updateLine(action.lineId) {
                    // Typing into the item field drops the selection, so savePurchase reports
                    // itemError until an item is picked again.
                    it.copy(itemQuery = action.query, selectedItem = null, itemError = false)
                }

            is PurchaseUiAction.OnItemSelected -> {
                val item = action.item
                // Batch, expiry, MRP and unit fields belong to the previous item, so they are
                // reset to the new item's base unit with conversion 1 and zero per-base prices.
                updateLine(action.lineId) {
                    it.copy(
                        selectedItem = item,
                        itemQuery = item.name,
                        batchQuery = "",
                        batchNumber = "",
                        expiryDate = "",
                        mrp = "",
                        selectedUom = item.baseUom,
                        uomConversion = 1,
                        availableUoms = item.availableUoms,
                        existingBatches = emptyList(),
                        purchaseRatePerBase = 0.0,
                        mrpPerBase = 0.0,
                        itemError = false
                    )
                }
                // Batches load asynchronously. If the user has picked another item meanwhile, the
                // id check drops the stale list, and if the line was removed, updateLine matches
                // nothing.
                viewModelScope.launch {
                    val batches = repository.getActiveBatchesForItem(item.id).map { batch -> batch.toTransactionBatchOption() }
                    updateLine(action.lineId) { if (it.selectedItem?.id == item.id) it.copy(existingBatches = batches) else it }
                }
            }

            is PurchaseUiAction.OnUomSelected ->
                updateLine(action.lineId) { line ->
                    val conv = action.uomOption.conversion
                    // Worked example: purchaseRatePerBase 2.5 and a unit with conversion 10 show
                    // "25.00".
                    val uom = action.uomOption.uom
                    
                    // If we have a saved base rate, scale it for the new conversion.
                    // Otherwise keep the current UI value.
                    val displayRate = if (line.purchaseRatePerBase > 0.0)
                        "%.2f".format(line.purchaseRatePerBase * conv)
                    else line.purchaseRate
                    // MRP scales the same way: mrpPerBase 12.0 with conversion 6 shows "72.00".
                    val displayMrp = if (line.mrpPerBase > 0.0)
                        "%.2f".format(line.mrpPerBase * conv)
                    else line.mrp
                    
                    // The per-base values are left untouched, so switching units back and forth
                    // always rescales from the same base price.
                    line.copy(
                        selectedUom = uom,
                        uomConversion = conv,
                        purchaseRate = displayRate,
                        mrp = displayMrp
                    )
                }

            is PurchaseUiAction.OnBatchQueryUpdated ->
                updateLine(action.lineId) { it.copy(batchQuery = action.query, batchNumber = action.query, batchError = false) }

            is PurchaseUiAction.OnBatchSelected -> {
                val batch = action.batch
                // The batch stores expiry as an epoch. It is shown as MM/YY text, which
                // savePurchase parses back with parseMmYyToEpoch.
                val formattedExpiry = formatEpochToMmYy(batch.expiryDate)
                updateLine(action.lineId) { line ->
                    val conv = line.uomConversion.coerceAtLeast(1)
                    // The batch MRP is treated as a per-base value, so 5.0 at conversion 10 shows
                    // "50.00". A zero MRP keeps the line's current text and mrpPerBase.
                    val displayMrp = if (batch.mrp > 0.0) "%.2f".format(batch.mrp * conv) else line.mrp
                    line.copy(
                        batchQuery = batch.batchNumber,
                        batchNumber = batch.batchNumber,
                        expiryDate = formattedExpiry,
                        mrp = displayMrp,
                        mrpPerBase = if (batch.mrp > 0.0) batch.mrp else line.mrpPerBase,
                        batchError = false,
                        expiryError = false
                    )
                }
            }

            is PurchaseUiAction.OnExpiryDateUpdated ->
                updateLine(action.lineId) { it.copy(expiryDate = action.date, expiryError = false) }

            is PurchaseUiAction.OnQtyUpdated ->
                updateLine(action.lineId) { it.copy(qtyBase = action.qty, qtyError = false) }

            is PurchaseUiAction.OnPurchaseRateUpdated ->
                updateLine(action.lineId) { line ->
                    val conv = line.uomConversion.coerceAtLeast(1)
                    // The per-base rate is the typed rate divided by the conversion, which
                    // coerceAtLeast keeps from being zero: "120" at conversion 12 stores 10.0.
                    // Unparseable text stores 0.0, so a later unit change leaves the text as
                    // typed.
                    line.copy(
                        purchaseRate = action.rate,
                        purchaseRatePerBase = (action.rate.toDoubleOrNull() ?: 0.0) / conv,
                        rateError = false
                    )
                }

            is PurchaseUiAction.OnDiscountUpdated -> {
                // The parsed mode replaces any mode chosen earlier through OnDiscountModeChanged,
                // because value and mode are written together.
                val (value, mode) = parseDiscountInput(action.discount)
                updateLine(action.lineId) {
                    it.copy(
                        discount = value,
                        discountMode = mode
                    )
                }
            }

            is PurchaseUiAction.OnDiscountModeChanged ->
                updateLine(action.lineId) { it.copy(discountMode = action.mode) }

            is PurchaseUiAction.OnMrpUpdated ->
                updateLine(action.lineId) { line ->
                    val conv = line.uomConversion.coerceAtLeast(1)
                    // Mirrors the rate handling: "60" at conversion 6 stores mrpPerBase 10.0, and
                    // unparseable text stores 0.0.
                    line.copy(
                        mrp = action.mrp,
                        mrpPerBase = (action.mrp.toDoubleOrNull() ?: 0.0) / conv,
                        mrpError = false
                    )
                }

            is PurchaseUiAction.RemoveLine ->
                _state.update { state ->
                    state.copy(
                        lines = state.lines.filter { it.id != action.lineId }.ifEmpty {
                            // Removing the only line swaps in a fresh empty one, so lines is never
                            // empty.
                            listOf(PurchaseLineState.empty())
                        }
                    )
                }

            PurchaseUiAction.AddLine -> {
                // The new line's id becomes focusRowId, so mapToUiState marks it shouldFocus on
                // the next emission.
                val newLine = PurchaseLineState.empty()
                _state.update {
                    it.copy(
                        lines = it.lines + newLine,
                        focusRowId = newLine.id
                    )
                }
            }

            // With no lines, lastOrNull gives null and the state is returned unchanged.
            PurchaseUiAction.RequestFocusLastRow ->
                _state.update { state -> state.lines.lastOrNull()?.let { state.copy(focusRowId = it.id) } ?: state }

            is PurchaseUiAction.FocusNextRow ->
                _state.update { state ->
                    val currentIndex = state.lines.indexOfFirst { it.id == action.lineId }
                    // When the current line is last, getOrNull returns null and focus stays put.
                    // An unknown id gives index -1, which resolves to the first row.
                    val nextId = state.lines.getOrNull(currentIndex + 1)?.id
                    // Setting focusRowId only marks the row; AcknowledgeFocus clears it once the
                    // row reports it has taken focus.
                    nextId?.let { state.copy(focusRowId = it) } ?: state
                }

            is PurchaseUiAction.AcknowledgeFocus ->
                _state.update { if (it.focusRowId == action.lineId) it.copy(focusRowId = null) else it }

            // All validation and the async save happen there; this branch only delegates.
            PurchaseUiAction.SavePurchase -> savePurchase()

            // Resetting the flag stops the success message from showing again on the next
            // emission.
            PurchaseUiAction.DismissSaveSuccess ->
                _state.update { it.copy(saveSuccess = false) }

            // Null means no error, so the error message is hidden.
            PurchaseUiAction.DismissSaveError ->
                _state.update { it.copy(saveError = null) }
        }
    }

    private fun mapToUiState(state: PurchaseUiState): PurchaseUiState {
        // With three lines lastIndex is 2, so only the third row gets isLastRow.
        val lastIndex = state.lines.lastIndex
        // Delete is offered only while more than one row exists, matching RemoveLine's refusal to
        // leave the list empty.
        val canDelete = state.lines.size > 1
        return state.copy(
            filteredSuppliers = state.suppliers.filterByName(state.supplierQuery) { it.name },
            isIgst = resolveIsIgst(state),
            lines = state.lines.mapIndexed { index, line ->
                line.copy(
                    filteredBatches = line.existingBatches.filterByName(line.batchQuery) { it.batchNumber },
                    filteredItems = state.items.searchByName(line.itemQuery) {
                        it.name
                    },
                    isLastRow = index == lastIndex,
                    showDelete = canDelete,
                    shouldFocus = state.focusRowId == line.id
                )
            }
        )
    }

    /**
     * Passes a null supplier state when no supplier is chosen; the decision is left to
     * isInterState.
     */
    private fun resolveIsIgst(state: PurchaseUiState): Boolean =
        isInterState(counterpartyState = state.selectedSupplier?.state, companyState = state.companyState)

    /**
     * The transform runs only on the row with the matching id; other rows pass through as they
     * are, and an unknown id changes nothing.
     */
    private fun updateLine(lineId: String, transform: (PurchaseLineState) -> PurchaseLineState) {
        _state.update { state ->
            state.copy(lines = state.lines.map { if (it.id == lineId) transform(it) else it })
        }
    }

    /**
     * Works from one snapshot s, so edits made while the save coroutine runs are not part of the
     * saved invoice.
     */
    private fun savePurchase() {
        val s = _state.value

        // --- Top-level validation ---
        val supplierError = s.selectedSupplier == null
        val invoiceNumberError = s.invoiceNumber.isBlank()
        // The date must be non-blank and parse as DD/MM/YY.
        val invoiceDateError = s.invoiceDate.isBlank() ||
                parseDdMmYyToEpoch(s.invoiceDate) == null
        // A line counts only if hasAnyData, so a trailing blank row never blocks saving.
        // linesError is set when no line has data.
        val touchedLines = s.lines.filter { it.hasAnyData }
        val linesError = touchedLines.isEmpty()

        // --- Per-line validation (only for lines that have data) ---
        val updatedLines = s.lines.map { line ->
            if (!line.hasAnyData) return@map line
            // Rules: an item is picked, batch and expiry are set, expiry parses as MM/YY, and
            // quantity, rate and MRP are positive numbers. Text that fails to parse counts as 0,
            // so a qty of "abc" sets qtyError.
            line.copy(
                itemError    = line.selectedItem == null,
                batchError   = line.batchNumber.isBlank(),
                expiryError  = line.expiryDate.isBlank() || parseMmYyToEpoch(line.expiryDate) == null,
                qtyError     = (line.qtyBase.toIntOrNull() ?: 0) <= 0,
                rateError    = (line.purchaseRate.toDoubleOrNull() ?: 0.0) <= 0.0,
                mrpError     = (line.mrp.toDoubleOrNull() ?: 0.0) <= 0.0
            )
        }

        val hasTopError = supplierError || invoiceNumberError || invoiceDateError || linesError
        val hasLineError = updatedLines.any { l ->
            l.itemError || l.batchError || l.expiryError || l.qtyError || l.rateError || l.mrpError
        }

        // On any failure the computed flags are written back with the checked lines, any old
        // saveError is cleared, and nothing is sent to the repository.
        if (hasTopError || hasLineError) {
            _state.update {
                it.copy(
                    supplierError     = supplierError,
                    invoiceNumberError = invoiceNumberError,
                    invoiceDateError  = invoiceDateError,
                    linesError        = linesError,
                    lines             = updatedLines,
                    saveError         = null
                )
            }
            return
        }

        // Clear all errors before saving
        _state.update {
            // Only the top-level flags are reset here. The checked lines are not written back on
            // success, so row error flags stay as they are in state.
            it.copy(
                supplierError      = false,
                invoiceNumberError  = false,
                invoiceDateError   = false,
                linesError         = false,
                isSaving           = true,
                saveError          = null
            )
        }

        val purchaseLines = touchedLines.map { line ->
            PurchaseLine(
                itemId         = line.selectedItem!!.id,
                batchNumber    = line.batchNumber,
                expiryDate     = parseMmYyToEpoch(line.expiryDate) ?: 0L,
                qtyEntered     = line.qtyBase.toInt(),
                uom            = line.selectedUom,
                uomConversion  = line.uomConversion,
                purchaseRate   = line.purchaseRate.toDouble(),
                discountAmount = line.discountAmount,
                mrp            = line.mrp.toDouble(),
                gstPercentage  = line.gstPercentage,
                taxAmount      = line.taxAmount,
                cessAmount     = line.cessAmount
            )
        }

        viewModelScope.launch {
            try {
                // The company is fetched again at save time, not taken from the observed state, so
                // the issue check uses current settings.
                val company = companySettingsRepository.getCompany()
                val companyIssues = companyProfileIssues(company)
                if (companyIssues.isNotEmpty()) {
                    _state.update {
                        it.copy(
                            isSaving = false,
                            companyProfileIssues = companyIssues,
                            saveError = companyProfileSaveError(companyIssues)
                        )
                    }
                    return@launch
                }

                // The date was already validated above, so the parse is expected to succeed here.
                val invoiceEpoch = parseDdMmYyToEpoch(s.invoiceDate) ?: return@launch
                // A non-null refusal ends the save: it becomes saveError, the invoice date is
                // marked in error, and no purchase is written.
                companySettingsRepository.lockDateRefusal(invoiceEpoch)?.let { refusal ->
                    _state.update {
                        it.copy(isSaving = false, invoiceDateError = true, saveError = refusal)
                    }
                    return@launch
                }

                // isIgst is worked out from the same snapshot used to build the lines.
                repository.processAndSavePurchase(
                    supplierId      = s.selectedSupplier!!.id,
                    invoiceNo       = s.invoiceNumber,
                    invoiceDate     = invoiceEpoch,
                    lines           = purchaseLines,
                    isIgst          = resolveIsIgst(s)
                )
                // Success replaces the whole state with a fresh form and keeps only companyState
                // and the loaded supplier and item lists, so the user starts a new invoice.
                _state.update {
                    PurchaseUiState(
                        saveSuccess    = true,
                        companyState   = it.companyState,
                        suppliers      = it.suppliers,
                        items          = it.items
                    )
                }
            } catch (e: Exception) {
                // Any exception from the checks or the repository stops the saving state and shows
                // its message, or a fallback text. The form is kept so the user can retry.
                _state.update {
                    it.copy(
                        isSaving  = false,
                        saveError = e.message ?: "Failed to save purchase"
                    )
                }
            }
        }
    }
}
