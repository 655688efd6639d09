/*
 * Holds one immutable snapshot of the item performance report: the date range as numbers and as
 * text, ranking measure and direction, category and brand filters with their search state, and the
 * resulting rows and totals.
 */
package com.brarivex.app.ui.reports

/**
 * With every default, the state has zero dates, no filters and no rows; copy gives changed
 * snapshots.
 */
data class ItemPerformanceUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val measure: ItemPerformanceMeasure = ItemPerformanceMeasure.VALUE,
    val direction: ItemPerformanceDirection = ItemPerformanceDirection.BEST_FIRST,
    val selectedCategories: Set<String> = emptySet(),
    val selectedBrands: Set<String> = emptySet(),
    val noSalesOnly: Boolean = false,
    val categoryOptions: List<String> = emptyList(),
    val brandOptions: List<String> = emptyList(),
    val categorySearchQuery: String = "",
    val brandSearchQuery: String = "",
    val filteredCategoryOptions: List<String> = emptyList(),
    val filteredBrandOptions: List<String> = emptyList(),
    val rows: List<ItemPerformanceRow> = emptyList(),
    val totalValue: Double = 0.0,
    val totalMargin: Double = 0.0,
    val noSalesCount: Int = 0
)
