/*
 * Sealed set of effects for the orders management screen; ShowSnackbar carries a message to show.
 */
package com.brarivex.app.ui.ordermanagement

sealed interface OrdersManagementEffect {
    data class ShowSnackbar(val message: String) : OrdersManagementEffect
}
