package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.InvoiceType

/**
 * Flat row for the B2B invoice register: party, GSTIN, taxable value and taxes per invoice.
 */
data class B2BInvoiceRow(
    val invoiceId: String,
    val invoiceNumber: String,
    val timestamp: Long,
    val type: InvoiceType,
    val partyName: String,
    val gstin: String,
    val taxable: Double,
    val cgst: Double,
    val sgst: Double,
    val igst: Double,
    val grandTotal: Double,
)
