/*
 * Immutable snapshot of the orders list screen: order summaries, a loading flag, a history toggle,
 * and delivery-state filter options and selections.
 */
package com.brarivex.app.ui.orders

import com.brarivex.app.repository.DeliveryState

/**
 * The defaults describe the first state: still loading, no orders, history hidden, and no delivery
 * filters offered or selected.
 */
data class OrdersListUiState(
    val orders: List<OrderSummaryUiState> = emptyList(),
    val isLoading: Boolean = true,
    val showHistory: Boolean = false,
    val selectedDeliveryStates: Set<DeliveryState> = emptySet(),
    val deliveryFilters: List<DeliveryState> = emptyList(),
)
