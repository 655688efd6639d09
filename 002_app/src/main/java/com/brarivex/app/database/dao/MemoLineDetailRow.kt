/*
 * Holds one memo line's item, batch, quantity and rate, with its uom, baseUom and integer
 * uomConversion.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

data class MemoLineDetailRow(
    val lineId: String,
    val batchId: String,
    val itemId: String,
    val itemName: String,
    val batchNumber: String,
    val quantity: Int,
    val uom: Uom,
    val uomConversion: Int,
    val baseUom: Uom,
    val rate: Double,
)
