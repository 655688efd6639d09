/*
 * Defines the closed set of user events that a billing screen can send. They cover customer and
 * item search, row edits keyed by lineId, adding and removing rows, saving with a credit-limit
 * confirm or dismiss, delivery, document type, received payment, row focus and a field order
 * modal. Because the interface is sealed, a when over an action can be exhaustive without an else
 * branch.
 */
package com.brarivex.app.ui.billing

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.utils.UomOption

sealed interface BillingUiAction {
    data class OnCustomerQueryUpdated(val query: String) : BillingUiAction
    data class OnCustomerSelected(val customer: CustomerOption) : BillingUiAction
    data class OnItemQueryUpdated(val lineId: String, val query: String) : BillingUiAction
    data class OnItemSelected(val lineId: String, val item: BillingItemOption) : BillingUiAction
    data class OnUomSelected(val lineId: String, val uomOption: UomOption) : BillingUiAction
    /**
     * Quantity, rate and discount arrive as the raw text typed, not as numbers, so the handler
     * must parse them and deal with blank or malformed input.
     */
    data class OnQuantityUpdated(val lineId: String, val qty: String) : BillingUiAction
    data class OnRateUpdated(val lineId: String, val rate: String) : BillingUiAction
    data class OnDiscountUpdated(val lineId: String, val discount: String) : BillingUiAction
    data class OnDiscountModeChanged(val lineId: String, val mode: DiscountMode) : BillingUiAction
    data class RemoveLine(val lineId: String) : BillingUiAction
    data object AddLine : BillingUiAction
    data object SaveBilling : BillingUiAction
    data object ConfirmSaveOverCreditLimit : BillingUiAction
    data object DismissCreditLimitConfirm : BillingUiAction
    data class SetRequiresDelivery(val requiresDelivery: Boolean) : BillingUiAction
    data class SetDocumentType(val documentType: BillingDocumentType) : BillingUiAction
    data class SetAmountReceived(val text: String) : BillingUiAction
    data class SetReceivedPaymentMode(val mode: PaymentMode) : BillingUiAction
    data object DismissMessage : BillingUiAction
    /**
     * The lineId names the row whose focus request is acknowledged or moved on from.
     */
    data class AcknowledgeFocus(val lineId: String) : BillingUiAction
    data class FocusNextRow(val lineId: String) : BillingUiAction
    data object RequestFocusLastRow : BillingUiAction
    data object RequestFocusFirstRow : BillingUiAction

    /** Field Order modal */
    data object LoadFieldOrderClicked : BillingUiAction
    data object DismissFieldOrderModal : BillingUiAction
    data class FieldOrderSelected(val orderId: String) : BillingUiAction
    data class ConsolidateOrdersForCustomer(val partyId: String) : BillingUiAction
}
