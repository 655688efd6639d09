/*
 * Immutable display model for one purchase line, with its quantity, rate, tax and line total.
 */
package com.brarivex.app.ui.purchaseregister

data class PurchaseDisplayLineItem(
    val itemName: String,
    val batchNumber: String,
    val quantity: Int,
    val uom: String,
    val rate: Double,
    val gstPercent: Double,
    val taxAmount: Double,
    val lineTotal: Double
)
