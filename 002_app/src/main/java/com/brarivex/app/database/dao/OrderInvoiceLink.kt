package com.brarivex.app.database.dao

/** Links an order to its invoice. */
data class OrderInvoiceLink(
    val orderId: String,
    val invoiceId: String,
)
