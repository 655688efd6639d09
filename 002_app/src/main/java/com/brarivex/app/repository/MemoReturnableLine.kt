package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.Uom

/**
 * One issue line on a memo, with how much of it was issued and how much has
 * already been returned.
 */
data class MemoReturnableLine(
    val lineId: String,
    val batchId: String,
    val itemName: String,
    val batchNumber: String,
    val issuedQty: Int,
    val returnedQty: Int,
    val uom: Uom,
    val uomConversion: Int,
    val baseUom: Uom,
    val rate: Double,
) {
    /**
     * Clamped at zero, so over-returned lines read 0, not negative: issued 10, returned 12 gives 0
     * rather than -2.
     */
    val returnableQty: Int get() = maxOf(0, issuedQty - returnedQty)
}
