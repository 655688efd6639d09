package com.brarivex.app.ui.billing

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.ui.common.acceptedAmountEdit
import com.brarivex.app.ui.common.parseDiscountInput
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class BillingViewModel : ViewModel() {

    private val _state = MutableStateFlow(InternalState())

    fun onEvent(action: BillingUiAction) {
        when (action) {
            is BillingUiAction.OnCustomerQueryUpdated -> _state.update {
                // Typing a new query drops the selected customer and everything derived from it,
                // so a stale state code or order list never stays attached to edited text.
                it.copy(
                    customerText = action.query,
                    customer = null,
                    stateCode = "",
                    fieldOrders = emptyList(),
                    customerOrders = emptyList(),
                )
            }
            is BillingUiAction.OnCustomerSelected -> {
                // The state code comes from the GSTIN before the update, so it is stored together
                // with the customer in a single state change.
                val stateCode = extractStateCode(action.customer.gstin)
                _state.update {
                    it.copy(
                        customer = action.customer,
                        customerText = action.customer.name,
                        stateCode = stateCode,
                        pendingOrdersForCustomer = emptyList(),
                    )
                }
                // Runs after the new customer is stored; lines are re-resolved for that customer's
                // channel.
                reresolveLinesForChannel(action.customer.channel)
                loadDocumentTypeHint(action.customer.id)
            }
            is BillingUiAction.OnItemQueryUpdated -> updateLine(action.lineId) { row ->
                row.copy(itemText = action.query, selectedItem = null, error = "—", stockStatus = "—")
            }
            is BillingUiAction.OnItemSelected -> onItemSelected(action.lineId, action.item)
            is BillingUiAction.OnQuantityUpdated -> {
                // Quantity and UOM edits also re-resolve the slab pool, because both change how
                // much of an item the bill holds; rate and discount edits only recalculate the
                // row.
                updateLine(action.lineId) { row -> row.copy(qtyText = acceptedAmountEdit(row.qtyText, action.qty)) }
                recalculateRow(action.lineId)
                reresolveSlabPoolForLine(action.lineId)
            }
            is BillingUiAction.OnRateUpdated -> {
                // Marks the rate as user-entered, so later recalculation can tell it apart from a
                // looked-up rate.
                updateLine(action.lineId) { row -> row.copy(rateText = acceptedAmountEdit(row.rateText, action.rate), rateManuallyEdited = true) }
                recalculateRow(action.lineId)
            }
            is BillingUiAction.OnUomSelected -> {
                updateLine(action.lineId) { row -> row.copy(selectedUom = action.uom) }
                recalculateRow(action.lineId)
                reresolveSlabPoolForLine(action.lineId)
            }
            is BillingUiAction.OnDiscountUpdated -> {
                // A null mode means the input carried none, so the row keeps its current mode;
                // discountApplied resets either way.
                val (value, mode) = parseDiscountInput(action.discount)
                updateLine(action.lineId) { row ->
                    row.copy(
                        discountText = value,
                        discountMode = mode ?: row.discountMode,
                        discountApplied = false,
                    )
                }
                recalculateRow(action.lineId)
            }
            is BillingUiAction.OnDiscountModeChanged -> {
                updateLine(action.lineId) { row ->
                    row.copy(discountMode = action.mode, discountApplied = false)
                }
                recalculateRow(action.lineId)
            }
            is BillingUiAction.RemoveLine -> {
                // Capture the removed row's item so its slab-pool status can be recomputed against
                // the remaining lines.
                val removedItemId = _state.value.lines.first { it.id == action.lineId }.selectedItem?.id
                // The bill never drops to zero rows: removing the only row leaves one fresh empty
                // row.
                _state.update { state ->
                    val next = state.lines.filterNot { it.id == action.lineId }
                    state.copy(lines = next.ifEmpty { listOf(BillingRowState.empty()) })
                }
                // Only a row with a selected item can affect a slab pool.
                removedItemId?.let { reresolveSlabPoolForItem(it) }
            }
            BillingUiAction.AddLine -> {
                val newRow = BillingRowState.empty()
                _state.update { it.copy(lines = it.lines + newRow, focusRowId = newRow.id) }
            }
            BillingUiAction.SaveBilling -> saveInvoice(force = false)
            /**
             * The acting user confirmed the credit-limit breach: hide the prompt and run the save
             * again with the override applied.
             */
            BillingUiAction.ConfirmSaveOverCreditLimit -> {
                _state.update { it.copy(creditLimitConfirmVisible = false) }
                saveInvoice(force = true)
            }
            /** The acting user cancelled the confirmation — dismiss the prompt without saving. */
            BillingUiAction.DismissCreditLimitConfirm ->
                _state.update { it.copy(creditLimitConfirmVisible = false) }
            is BillingUiAction.SetRequiresDelivery -> _state.update {
                it.copy(requiresDelivery = action.requiresDelivery)
            }
            /** Document Type selection; clears any message and recalculates every existing row. */
            is BillingUiAction.SetDocumentType -> {
                _state.update { it.copy(documentType = action.documentType, message = null) }
                recalculateAllRows()
            }
            /** Edit of the Amount Received entry. */
            is BillingUiAction.SetAmountReceived -> _state.update {
                it.copy(amountReceivedText = acceptedAmountEdit(it.amountReceivedText, action.text))
            }
            /** The payment mode selected in the payment block. */
            is BillingUiAction.SetReceivedPaymentMode -> _state.update {
                it.copy(receivedPaymentMode = action.mode)
            }
            BillingUiAction.DismissMessage -> _state.update { it.copy(message = null) }
            is BillingUiAction.FocusNextRow -> _state.update { state ->
                val idx = state.lines.indexOfFirst { it.id == action.lineId }
                // If the id is missing, idx is -1 and the first row gets focus; on the last row,
                // state is unchanged.
                val next = state.lines.getOrNull(idx + 1)
                if (next != null) state.copy(focusRowId = next.id) else state
            }
            is BillingUiAction.AcknowledgeFocus -> _state.update {
                // Clears focus only if it still points at this row, so a late acknowledgement
                // cannot cancel a newer focus request.
                if (it.focusRowId == action.lineId) it.copy(focusRowId = null) else it
            }
            BillingUiAction.RequestFocusLastRow -> _state.update { state ->
                val last = state.lines.last()
                // A filled last row gets a new empty row after it; an unfilled one is reused.
                if (last.isFilled()) {
                    val fresh = BillingRowState.empty()
                    state.copy(lines = state.lines + fresh, focusRowId = fresh.id)
                } else {
                    state.copy(focusRowId = last.id)
                }
            }
            BillingUiAction.RequestFocusFirstRow -> _state.update { state ->
                state.copy(focusRowId = state.lines.firstOrNull()?.id)
            }
            BillingUiAction.LoadFieldOrderClicked -> _state.update { it.copy(fieldOrderModalVisible = true) }
            BillingUiAction.DismissFieldOrderModal -> _state.update { it.copy(fieldOrderModalVisible = false) }
            is BillingUiAction.FieldOrderSelected -> {
                // Runs in viewModelScope, so loading is cancelled when the ViewModel is cleared.
                viewModelScope.launch {
                    loadOrdersIntoBill(listOf(action.orderId))
                }
            }
            is BillingUiAction.ConsolidateOrdersForCustomer ->
                onConsolidateOrders(action.partyId)
        }
    }
}
