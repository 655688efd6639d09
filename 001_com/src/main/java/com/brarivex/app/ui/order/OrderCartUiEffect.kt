/*
 * Outcomes the order cart reports: order saved, an error message, or going back.
 */
package com.brarivex.app.ui.order

sealed interface OrderCartUiEffect {
    data object OrderSaved : OrderCartUiEffect
    data class ShowError(val message: String) : OrderCartUiEffect
    data object NavigateBack : OrderCartUiEffect
}
