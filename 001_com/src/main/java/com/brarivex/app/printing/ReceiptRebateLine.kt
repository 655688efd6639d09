/*
 * Pairs a scheme name with its rebate amount for printing.
 */
package com.brarivex.app.printing

data class ReceiptRebateLine(
    val schemeName: String,
    val amount: Double
)
