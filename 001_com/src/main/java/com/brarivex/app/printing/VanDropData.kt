/*
 * Holds one customer drop on a load: invoice details, totals, a partial flag, the attempt number
 * and the carried lines.
 */
package com.brarivex.app.printing

data class VanDropData(
    val customerName: String,
    val customerAddress: String,
    val customerPhone: String,
    val invoiceNumber: String,
    val invoiceDate: String,
    val grandTotal: Double,
    val carriedValue: Double,
    val isPartial: Boolean,
    val attemptNumber: Int,
    val lines: List<VanDropLine>,
)
