package com.brarivex.app.ui.route

/**
 * Derived in RouteCustomerUiState.orderTask; the branch order there matches visitState.
 */
enum class OrderTaskState {
    /** No order taken yet. */
    PENDING,
    /** At least one order taken this visit (productive). */
    DONE,
    /** Customer declined to order this visit (NO_ORDER). */
    DECLINED,
    /** Shop was closed — order task not available. */
    CLOSED,
}
