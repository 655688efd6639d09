/*
 * Holds the salesman report screen state: the date range as raw values and display text, the
 * chosen sort, the rows and report-wide totals, with overall percentages derived from those
 * totals.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.ui.common.SortDirection

data class SalesmanReportUiState(
    val fromDate: Long = 0, val toDate: Long = 0,
    val fromDateText: String = "", val toDateText: String = "",
    val sortField: SalesmanReportSortField = SalesmanReportSortField.NAME,
    val sortDirection: SortDirection = SortDirection.ASC,
    val rows: List<SalesmanReportRow> = emptyList(),
    val totalOrdered: Double = 0.0, val totalBilled: Double = 0.0,
    val totalCollected: Double = 0.0,
    val totalVisits: Int = 0, val totalPlannedStops: Int = 0, val totalCoveredStops: Int = 0,
    val totalNewShops: Int = 0, val totalNewShopsOrdered: Int = 0
) {
    /**
     * Ratio of the totals, not an average of row percentages: 500 billed of 1000 ordered gives
     * 50.0, and zero ordered gives 0.0.
     */
    val overallFillPercent: Double get() = if (totalOrdered > 0) totalBilled / totalOrdered * 100.0 else 0.0
    /**
     * Null when nothing is planned, as in the per-row coveragePercent, so no plan stays distinct
     * from 0% coverage.
     */
    val overallCoveragePercent: Double? get() = if (totalPlannedStops > 0) totalCoveredStops * 100.0 / totalPlannedStops else null
    val anyPlanExists: Boolean get() = totalPlannedStops > 0
}
