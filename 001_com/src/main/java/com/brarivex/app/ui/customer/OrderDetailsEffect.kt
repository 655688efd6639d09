/*
 * Defines a closed set of effects, so a when over them can be exhaustive; NavigateToInvoice
 * carries an invoice id, ShowError a message, and the other three carry no data.
 */
package com.brarivex.app.ui.customer

sealed interface OrderDetailsEffect {
    data class NavigateToInvoice(val invoiceId: String) : OrderDetailsEffect
    data object NavigateToEdit : OrderDetailsEffect
    data object NavigateBack : OrderDetailsEffect
    data class ShowError(val message: String) : OrderDetailsEffect
    data object PopBack : OrderDetailsEffect
}
