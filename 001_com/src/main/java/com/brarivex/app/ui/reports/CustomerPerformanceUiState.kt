/*
 * Holds an immutable snapshot of a customer performance report: date range and its display text,
 * ranking measure and direction, route, channel and not-bought filters, route choices, result rows
 * and their totals.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.contracts.enums.CustomerChannel

/**
 * Defaults give zero dates, a sales ranking with best first, and empty or null filters; as a data
 * class, new states come from copy() with changed fields.
 */
data class CustomerPerformanceUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val measure: CustomerMeasure = CustomerMeasure.SALES,
    val direction: CustomerDirection = CustomerDirection.BEST_FIRST,
    val selectedRoutes: Set<String> = emptySet(),
    val channel: CustomerChannel? = null,
    val notBoughtOnly: Boolean = false,
    val routeOptions: List<String> = emptyList(),
    val rows: List<CustomerPerformanceRow> = emptyList(),
    val totalSales: Double = 0.0,
    val totalMargin: Double = 0.0,
    val totalOutstanding: Double = 0.0,
    val notBoughtCount: Int = 0
)
