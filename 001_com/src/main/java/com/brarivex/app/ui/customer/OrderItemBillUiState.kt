/*
 * One invoice tied to an order item, with preformatted billed and delivered text.
 */
package com.brarivex.app.ui.customer

data class OrderItemBillUiState(
    val invoiceId: String,
    val invoiceNumber: String,
    val billedLabel: String,
    val deliveredLabel: String
)
