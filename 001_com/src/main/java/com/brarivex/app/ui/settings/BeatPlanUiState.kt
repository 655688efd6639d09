package com.brarivex.app.ui.settings

import com.brarivex.app.contracts.enums.BeatDay

/**
 * State of the beat plan screen: routes, salesmen and their load, weekday
 * coverage, the current view mode, and the pending add / deactivate / detail flows.
 */
data class BeatPlanUiState(
    val routes: List<BeatRowUiState> = emptyList(),
    val salesmen: List<BeatSalesmanOption> = emptyList(),
    /** The routes-per-salesman load board. */
    val load: List<SalesmanLoadUiState> = emptyList(),
    val uncoveredDays: Set<BeatDay> = emptySet(),
    /** The active view mode. */
    val view: BeatPlanView = BeatPlanView.BEATS,
    /** Whether deactivated routes are listed as well. */
    val showInactive: Boolean = false,
    val canEdit: Boolean = false,
    val isSaving: Boolean = false,
    /** A result message for the screen, null when clear. */
    val message: String? = null,
    /** The pending name for a new route; null = no add in progress. */
    val newRouteName: String? = null,
    /**
     * The route id a deactivation confirm is pending for; non-null names the route
     * through [deactivatingRouteName].
     */
    val deactivatingRouteId: String? = null,
    /** The open beat detail; null when none is open. */
    val detail: BeatDetailUiState? = null,
) {
    /**
     * Keeps the order of routes; only inactive rows are dropped, and only while showInactive is
     * false.
     */
    val visibleRoutes: List<BeatRowUiState> get() = if (showInactive) routes else routes.filter { it.isActive }
    /**
     * Counted over all routes whatever showInactive says; for example 5 routes with 3 active gives
     * 2.
     */
    val inactiveRouteCount: Int get() = routes.size - routes.count { it.isActive }

    /** Number of routes flagged as uncovered. */
    val uncoveredRouteCount: Int get() = routes.count { it.isUncovered }

    /** Name of the route a deactivation confirm is pending for ("" once it is no
     *  longer in the list). */
    val deactivatingRouteName: String get() = routes.firstOrNull { it.id == deactivatingRouteId }?.name.orEmpty()
}

/** A salesman a beat can be assigned to. */
data class BeatSalesmanOption(
    val id: String,
    val name: String,
)

/**
 * A compile-time constant, so its value is inlined wherever it is used.
 */
const val CANDIDATE_ROW_CAP = 40
