/*
 * Lists the order cart screen's user actions as a closed set, so a `when` over it must cover each
 * case; item actions carry the id of the item they target.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.contracts.enums.NoOrderReason

sealed interface OrderCartUiAction {
    data class LogNoOrder(val reason: NoOrderReason) : OrderCartUiAction
    data class SearchQueryChanged(val query: String) : OrderCartUiAction
    data class AddToCart(val itemId: String) : OrderCartUiAction
    data class IncrementQty(val itemId: String) : OrderCartUiAction
    data class DecrementQty(val itemId: String) : OrderCartUiAction
    /**
     * The quantity arrives as the entered text, not a number, so the receiver must parse it.
     */
    data class QuantityChanged(val itemId: String, val value: String) : OrderCartUiAction
    data class UomChanged(val itemId: String, val uomOption: UomOption) : OrderCartUiAction
    data class RemoveFromCart(val itemId: String) : OrderCartUiAction
    data class SetSortMode(val mode: CatalogueSortMode) : OrderCartUiAction
    data object ConfirmOrder : OrderCartUiAction
}
