/*
 * Display-ready pending order row, with date and total already formatted as text.
 */
package com.brarivex.app.ui.customer

data class PendingOrderUiState(
    val id: String,
    val dateLabel: String,
    val status: PendingOrderStatus,
    val itemCount: Int,
    val totalAmountLabel: String
)
