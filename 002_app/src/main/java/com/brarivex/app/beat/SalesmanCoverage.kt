package com.brarivex.app.beat

/** One salesman's coverage: planned vs covered stops, the off-plan visits made, and the
 *  missed stops broken down by day. */
data class SalesmanCoverage(
    val employeeId: String,
    val plannedStops: Int,
    val coveredStops: Int,
    val offPlanVisits: Int,
    /** epoch-day -> the missed stops of that day. */
    val missedByDay: Map<Long, List<String>>,
) {
    /**
     * Off-plan visits are not subtracted, so 10 planned with 7 covered gives 3 missed, whatever
     * extra visits were made.
     */
    val missedStops: Int get() = plannedStops - coveredStops

    /** covered / planned as a percentage, or null when nothing was planned (avoids a 0/0). */
    val coveragePercent: Double? get() =
        if (plannedStops == 0) null else coveredStops * 100.0 / plannedStops
}
