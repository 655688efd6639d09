package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.Uom

/** One line being returned onto [batchId], tagged [condition], with the quantity as
 *  entered in [uom] and its [uomConversion]. */
data class SalesReturnLine(
    val batchId: String,
    val condition: ItemCondition,
    val qtyEntered: Int,
    val uom: Uom,
    val uomConversion: Int,
    val rate: Double,
    val gstPercentage: Double,
    val taxAmount: Double,
    val cessAmount: Double,
)
