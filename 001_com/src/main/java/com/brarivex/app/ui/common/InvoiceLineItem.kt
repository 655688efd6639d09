package com.brarivex.app.ui.common

/**
 * A single line-item row of an invoice.
 *
 * [deliveredLabel] is an optional delivered-quantity label for the line, and
 * [isShortDelivered] flags a line whose delivered figure falls short of the
 * ordered quantity.
 */
data class InvoiceLineItem(
    val itemName: String,
    val batchNumber: String,
    val quantity: Int,
    val uom: String,
    val rate: Double,
    val taxPercent: Double,
    val lineTotal: Double,
    val deliveredLabel: String? = null,
    val isShortDelivered: Boolean = false
)
