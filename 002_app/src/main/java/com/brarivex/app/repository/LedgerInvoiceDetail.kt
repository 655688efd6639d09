/*
 * Bundles an invoice's header, tax totals, cash discount and grand total with its detail lines.
 */
package com.brarivex.app.repository

/**
 * The totals are stored beside the lines, not computed from them.
 */
data class LedgerInvoiceDetail(
    val invoiceId:     String,
    val invoiceNumber: String,
    val partyId:       String,
    val partyName:     String,
    val date:          Long,
    val subTotal:      Double,
    val totalCgst:     Double,
    val totalSgst:     Double,
    val totalIgst:     Double,
    val cashDiscount:  Double,
    val grandTotal:    Double,
    val lines:         List<LedgerDetailLine>,
    val isTaxDocument: Boolean
)
