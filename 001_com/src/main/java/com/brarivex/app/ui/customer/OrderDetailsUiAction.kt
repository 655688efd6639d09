/*
 * Defines a closed set of user actions; only ViewInvoice carries data, an invoice id, and the
 * other four are singleton data objects with no payload.
 */
package com.brarivex.app.ui.customer

sealed interface OrderDetailsUiAction {
    data object NavigateBack : OrderDetailsUiAction
    data object EditOrder : OrderDetailsUiAction
    data object CancelOrder : OrderDetailsUiAction
    data class ViewInvoice(val invoiceId: String) : OrderDetailsUiAction
    data object PopBack : OrderDetailsUiAction
}
