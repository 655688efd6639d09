/*
 * Holds one purchased item batch as an immutable value: its entered quantity, unit and conversion,
 * rates, discount, MRP and tax figures.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.Uom

data class PurchaseLine(
    val itemId: String,
    val batchNumber: String,
    val expiryDate: Long,
    val qtyEntered: Int,
    val uom: Uom,
    val uomConversion: Int,
    val purchaseRate: Double,
    val discountAmount: Double,
    val mrp: Double,
    val gstPercentage: Double,
    val taxAmount: Double,
    val cessAmount: Double,
)
