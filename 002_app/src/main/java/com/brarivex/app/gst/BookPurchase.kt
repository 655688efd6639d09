package com.brarivex.app.gst

/** One purchase (supplier bill) in the purchase book. */
data class BookPurchase(
    val invoiceId: String,
    val supplierName: String,
    val supplierGstin: String,
    val documentNumber: String,
    val documentDate: Int,
    val documentValue: Double,
    val taxableValue: Double,
    val tax: TaxAmounts
)
