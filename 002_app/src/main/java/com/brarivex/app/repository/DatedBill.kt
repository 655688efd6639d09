package com.brarivex.app.repository

/** One bill with its timestamp and totals. */
data class DatedBill(
    val invoiceId: String,
    val timestamp: Long,
    val grandTotal: Double,
    val netRevenueExTax: Double
)
