package com.brarivex.app.ui.route

/**
 * Derived in RouteCustomerUiState.collectTask, where a recorded collection outranks a closed shop.
 */
enum class CollectTaskState {
    /** No outstanding dues — nothing to collect. */
    NO_DUES,
    /** Dues exist; collection is available but not yet recorded today. */
    PENDING,
    /** Payment collected today. */
    DONE,
    /** Shop was closed this visit — collection not available. */
    CLOSED,
}
