/*
 * Lists every action the customer actions screen can raise as one sealed interface, so an
 * exhaustive when over it must handle each case.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.contracts.enums.NoOrderReason

sealed interface CustomerActionsUiAction {
    data class LogNoOrder(val reason: NoOrderReason) : CustomerActionsUiAction
    data object OpenNoOrderSheet : CustomerActionsUiAction
    data object DismissNoOrderSheet : CustomerActionsUiAction
    data object NewOrder : CustomerActionsUiAction
    data object CollectPayment : CustomerActionsUiAction
    /**
     * ViewOrder and ViewInvoice carry the id of the item chosen, while the object actions carry no
     * data.
     */
    data class ViewOrder(val orderId: String) : CustomerActionsUiAction
    data class ViewInvoice(val invoiceId: String) : CustomerActionsUiAction
    data object SeeAllInvoices : CustomerActionsUiAction
    data object ViewOffers : CustomerActionsUiAction
    data object NavigateBack : CustomerActionsUiAction
}
