package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.Uom

/**
 * A single line item within a purchase return.
 */
data class PurchaseReturnLine(
    val batchId: String,
    val qtyEntered: Int,
    val uom: Uom,
    val uomConversion: Int,
    val rate: Double,
    val gstPercentage: Double,
    val taxAmount: Double,
    val cessAmount: Double,
    val reason: ReturnReason,
)
