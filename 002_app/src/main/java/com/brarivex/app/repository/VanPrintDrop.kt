/*
 * Immutable record of customer contact details, invoice number, date and totals, a partial flag,
 * an attempt count and item lines.
 */
package com.brarivex.app.repository

data class VanPrintDrop(
    val customerName: String,
    val customerAddress: String,
    val customerPhone: String,
    val invoiceNumber: String,
    val invoiceDate: Long,
    val grandTotal: Double,
    val carriedValue: Double,
    val isPartial: Boolean,
    val attemptNumber: Int,
    val lines: List<VanPrintLine>
)
