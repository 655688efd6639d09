/*
 * One-time navigation requests for the customer actions screen.
 */
package com.brarivex.app.ui.customer

sealed interface CustomerActionsEffect {
    /**
     * Only the order and invoice targets carry an id.
     */
    data class NavigateToOrderDetails(val orderId: String) : CustomerActionsEffect
    data object NavigateToCart : CustomerActionsEffect
    data object NavigateToCollectPayment : CustomerActionsEffect
    data class NavigateToInvoiceDetails(val invoiceId: String) : CustomerActionsEffect
    data object NavigateToAllInvoices : CustomerActionsEffect
    data object NavigateToOffers : CustomerActionsEffect
    data object NavigateBack : CustomerActionsEffect
}
