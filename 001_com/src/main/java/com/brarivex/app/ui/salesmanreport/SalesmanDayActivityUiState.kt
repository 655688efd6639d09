package com.brarivex.app.ui.salesmanreport

/** UI state for the Salesman Day Activity Timeline for one salesman + date. */
data class SalesmanDayActivityUiState(
    val employeeName: String = "",
    val date: Long = 0L,
    val dateText: String = "",
    val events: List<DayActivityEvent> = emptyList(),
    val isLoading: Boolean = true,
    val plannedStops: Int = 0,
    val missedStops: List<MissedStop> = emptyList(),
) {
    /**
     * Counts are recomputed from events on every read, so they always match the list; copying the
     * state with new events needs no separate count update.
     */
    val visitCount: Int get() = events.count { it is DayActivityEvent.Visit }
    val orderCount: Int get() = events.count { it is DayActivityEvent.OrderPlaced }
    val collectionCount: Int get() = events.count { it is DayActivityEvent.CollectionMade }

    /** True when the salesman has a beat assigned today. */
    val hasBeatToday: Boolean get() = plannedStops > 0

    /** Stops actually covered today. */
    val coveredStops: Int get() = plannedStops - missedStops.size

    /** Beat coverage % for today — null when no beat is assigned. */
    val coveragePercent: Double?
        get() = if (plannedStops == 0) null
        else coveredStops * 100.0 / plannedStops
}
