package com.brarivex.app.ui.route

import com.brarivex.app.ui.parties.RouteUiState

/**
 * The derived properties below have getters, so they are recomputed from these fields on every
 * read.
 */
data class RouteScreenUiState(
    val routes: List<RouteUiState> = emptyList(),
    val selectedFilter: RouteFilter = RouteFilter.TodayBeat,
    /** Beat ids scheduled for today's weekday. */
    val todayBeatRouteIds: Set<String> = emptySet(),
    /** Names of today's beats, for the reference line under the selector. */
    val todayBeatNames: List<String> = emptyList(),
    /** Human weekday ("Monday") for today, for the reference line. */
    val todayName: String = "",
    val customers: List<RouteCustomerUiState> = emptyList(),
    val customersById: Map<String, RouteCustomerUiState> = emptyMap(),
    val searchQuery: String = "",
    val selectedActivityFilter: RouteActivityFilter? = null,
    val filterCounts: Map<RouteActivityFilter, Int> = emptyMap(),
    val isLoading: Boolean = true,
    /** Stops in today's active beat(s). */
    val totalStopsInBeat: Int = 0,
    /** Of those, how many are covered today. */
    val coveredStopsToday: Int = 0,
    val showRoutePicker: Boolean = false,
    /** Id of the route whose stop order can be reordered, or null. */
    val reorderableRouteId: String? = null,
) {
    /** Stops still to serve today = total in beat minus those already covered. */
    val pendingStopsToday: Int
        get() = (totalStopsInBeat - coveredStopsToday).coerceAtLeast(0)

    /** Whether to show the done-of-total line at all (hidden for All/no-beat days). */
    val showsDayProgress: Boolean
        get() = when (selectedFilter) {
            is RouteFilter.TodayBeat -> !hasNoBeatToday
            is RouteFilter.Route -> true
            // All has no beat to measure against, so no progress line is shown.
            RouteFilter.All -> false
        }

    /** True only when there's a beat AND every stop in it is covered today. */
    val beatComplete: Boolean
        get() = showsDayProgress && totalStopsInBeat > 0 && pendingStopsToday == 0

    /** Covered fraction (0f–1f) of today's beat, for the progress bar. */
    val dayProgressFraction: Float
        get() = if (totalStopsInBeat <= 0) 0f
        else (coveredStopsToday.toFloat() / totalStopsInBeat).coerceIn(0f, 1f)

    /**
     * Judged by the ids, while the summary strings check todayBeatNames separately, so the two can
     * disagree.
     */
    val hasNoBeatToday: Boolean get() = todayBeatRouteIds.isEmpty()

    /** e.g. "Monday · Downtown" or "Tuesday · no beat scheduled". */
    val todayBeatSummary: String
        get() = when {
            todayBeatNames.isEmpty() -> "$todayName · no beat scheduled"
            todayBeatNames.size <= MAX_NAMED_BEATS ->
                "$todayName · ${todayBeatNames.joinToString(", ")}"
            else -> {
                // Example: five beats with MAX_NAMED_BEATS of 3 give "Monday · A, B, C +2 more".
                val shown = todayBeatNames.take(MAX_NAMED_BEATS).joinToString(", ")
                "$todayName · $shown +${todayBeatNames.size - MAX_NAMED_BEATS} more"
            }
        }

    /**
     * Short line for the reference row. Collapses several beats to a count
     * rather than listing their names.
     */
    val todayBeatCompact: String
        get() = when {
            todayBeatNames.isEmpty() -> "$todayName · no beat scheduled"
            // A single beat is named; two or more collapse to a count, e.g. "Tuesday · 2 beats".
            todayBeatNames.size == 1 -> "$todayName · ${todayBeatNames.first()}"
            else -> "$todayName · ${todayBeatNames.size} beats"
        }

    /** Label for the selected filter. */
    val selectedFilterLabel: String
        get() = when (val f = selectedFilter) {
            RouteFilter.All -> "All Customers"
            // With no beat today, TodayBeat shows everyone, so it takes the All label.
            RouteFilter.TodayBeat -> if (hasNoBeatToday) "All Customers" else todayBeatCompact
            is RouteFilter.Route -> routes.firstOrNull { it.id == f.id }?.name ?: "All Customers"
        }

    private companion object {
        const val MAX_NAMED_BEATS = 3
    }
}
