package com.brarivex.app.ui.salesmanreport

/**
 * One row per salesman in the report.
 * [fillPercent] = billed ÷ ordered as a percentage.
 */
data class SalesmanReportRow(
    val employeeId: String,
    val employeeName: String,
    val orderCount: Int,
    val activeCustomers: Int,
    val orderedValue: Double,
    val billedValue: Double,
    val collectionCount: Int,
    val totalCollected: Double,
    val handedOverTotal: Double,
    val pendingTotal: Double,
    // ── field visits ──
    val visitCount: Int,
    val uniquePartiesVisited: Int,
    val plannedStops: Int,
    val coveredStops: Int,
    val offPlanVisits: Int,
    val newShops: Int,
    val newShopsOrdered: Int,
) {
    /**
     * Zero orders give 0.0, not a divide by zero. Billed 450 of 600 ordered gives 75.0. Not capped
     * at 100.
     */
    val fillPercent: Double get() = if (orderedValue > 0) billedValue / orderedValue * 100.0 else 0.0
    /**
     * Not clamped, so this goes negative if covered exceeds planned.
     */
    val missedStops: Int get() = plannedStops - coveredStops
    /** `null` when no stops are planned for this salesman. */
    val coveragePercent: Double? get() = if (plannedStops == 0) null else coveredStops * 100.0 / plannedStops
    val hasPlan: Boolean get() = plannedStops > 0
}
