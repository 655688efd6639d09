/*
 * Immutable per-item report row that pairs display labels with base-unit integers for sold and
 * current stock, alongside value, margin and cover figures.
 */
package com.brarivex.app.ui.reports

data class ItemPerformanceRow(
    val itemId: String,
    val itemName: String,
    val brandName: String?,
    val categoryName: String?,
    val qtySoldLabel: String,
    val netQtyBase: Int,
    val customerCount: Int,
    val netValue: Double,
    val margin: Double,
    val marginPercent: Double?,
    val stockNowLabel: String,
    val stockNowBase: Int,
    val daysOfCover: Double?,
    val isNewInRange: Boolean
)
