package com.brarivex.app.database.dao

/**
 * One summarised invoice row of the purchase register, with its supplier
 * and the per-tax amounts.
 */
data class BookPurchaseRow(
    val invoiceId: String,
    val supplierName: String,
    val supplierGstin: String,
    val documentNumber: String,
    val documentDate: Int,
    val documentValue: Double,
    val taxableValue: Double,
    val igst: Double,
    val cgst: Double,
    val sgst: Double,
    val cess: Double,
)
