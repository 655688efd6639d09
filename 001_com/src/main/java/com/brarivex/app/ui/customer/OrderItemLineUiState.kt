/*
 * Display row for one ordered item, with an integer quantity and preformatted text amounts;
 * delivered, shortfall and bills default to absent or empty.
 */
package com.brarivex.app.ui.customer

data class OrderItemLineUiState(
    val itemName: String,
    val quantity: Int,
    val uomLabel: String,
    val fulfilledLabel: String,
    val rateLabel: String,
    val subtotalLabel: String,
    val showFulfilled: Boolean = false,
    val deliveredLabel: String? = null,
    val shortfallLabel: String? = null,
    val bills: List<OrderItemBillUiState> = emptyList()
)
