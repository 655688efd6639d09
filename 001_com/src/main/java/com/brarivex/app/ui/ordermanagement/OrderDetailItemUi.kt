package com.brarivex.app.ui.ordermanagement

import com.brarivex.app.ui.customer.OrderItemBillUiState

// ── itemized order view (line items w/ bills) ─────────────────
data class OrderDetailItemUi(
    val itemName: String,
    val qtyText: String,
    val rateLabel: String,
    val deliveredText: String? = null,
    val shortfallText: String? = null,
    val bills: List<OrderItemBillUiState> = emptyList(),
)
