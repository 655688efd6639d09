package com.brarivex.app.ui.orders

import com.brarivex.app.repository.DeliveryState

/**
 * User actions sent from the orders list; ViewOrder carries the whole row summary.
 */
sealed interface OrdersListUiAction {
    data class ViewOrder(val order: OrderSummaryUiState) : OrdersListUiAction
    data object ToggleHistory : OrdersListUiAction
    /** Toggle a delivery status filter. */
    data class ToggleDeliveryFilter(val state: DeliveryState) : OrdersListUiAction
    /** Clear all delivery-status filters. */
    data object ClearDeliveryFilters : OrdersListUiAction
}
