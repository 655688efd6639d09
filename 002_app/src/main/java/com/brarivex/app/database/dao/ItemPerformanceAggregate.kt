/*
 * Carries one item's aggregated performance figures together with its naming, grouping and
 * unit-of-measure details.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

/**
 * Quantities are held as Int and money totals as Double; brand, category, creation time and the
 * upper units may be null.
 */
data class ItemPerformanceAggregate(
    val itemId: String,
    val itemName: String,
    val brandName: String?,
    val categoryName: String?,
    val categoryId: String?,
    val brandId: String?,
    val baseUom: Uom,
    val midUom: Uom?,
    val midConversion: Int,
    val topUom: Uom?,
    val topConversion: Int,
    val createdAtMillis: Long?,
    val netQtyBase: Int,
    val customerCount: Int,
    val netTaxable: Double,
    val netCost: Double,
    val stockNowBase: Int,
)
