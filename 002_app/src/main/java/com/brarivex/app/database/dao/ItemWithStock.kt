/*
 * Bundles an item's unit ladder and conversion counts with its total stock, selling price, MRP per
 * base unit and optional price tier.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

data class ItemWithStock(
    val itemId: String,
    val name: String,
    val baseUom: Uom,
    val midUom: Uom?,
    val midConversion: Int,
    val topUom: Uom?,
    val topConversion: Int,
    val totalStock: Int,
    val sellingPrice: Double,
    val mrpPerBase: Double,
    val priceTierId: String?
)
