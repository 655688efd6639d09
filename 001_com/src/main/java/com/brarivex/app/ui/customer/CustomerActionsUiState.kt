/*
 * Holds the screen's display state, whose defaults describe the first frame: loading, no data yet,
 * and no reason prompt open.
 */
package com.brarivex.app.ui.customer

data class CustomerActionsUiState(
    val lastBought: LastBoughtUiState? = null,
    val pendingOrders: List<PendingOrderUiState> = emptyList(),
    val invoices: List<RecentInvoiceUiState> = emptyList(),
    val isLoading: Boolean = true,
    val askingNoOrderReason: Boolean = false
)
