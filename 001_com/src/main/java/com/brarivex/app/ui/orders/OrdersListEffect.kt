/*
 * Declares effects for the orders list; the details effect carries order and party identifiers.
 */
package com.brarivex.app.ui.orders

sealed interface OrdersListEffect {
    data class NavigateToDetails(
        val orderId: String,
        val partyId: String,
        val partyName: String,
    ) : OrdersListEffect
}
