/*
 * Holds one row of the invoice-per-rate queries, filled by column alias. The state and the
 * original-invoice fields may be null.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.IndianState

data class Gstr1InvoiceRateRow(
    val invoiceId: String,
    val invoiceNumber: String,
    val timestamp: Long,
    val invoiceValue: Double,
    val partyName: String,
    val gstin: String,
    val state: IndianState?,
    val rate: Double,
    val taxableValue: Double,
    val cessAmount: Double,
    val originalInvoiceNumber: String?,
    val originalInvoiceDate: Long?
)
