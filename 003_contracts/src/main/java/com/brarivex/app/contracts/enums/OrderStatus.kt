package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

@Serializable
enum class OrderStatus {
    /**
     * PARTIAL is neither cancellable nor terminal.
     */
    PENDING, PARTIAL, COMPLETED, SHORT_CLOSED, CANCELLED;

    /** Only PENDING orders can be cancelled. */
    val isCancellable get() = this == PENDING

    /** Whether the order has reached a final state. */
    val isTerminal get() = this == COMPLETED || this == SHORT_CLOSED || this == CANCELLED

    /**
     * Built once from isTerminal: COMPLETED, SHORT_CLOSED, CANCELLED.
     */
    companion object {
        /**
         * Names of all terminal statuses.
         */
        val terminalNames: List<String> =
            entries.filter { it.isTerminal }.map { it.name }
    }
}
