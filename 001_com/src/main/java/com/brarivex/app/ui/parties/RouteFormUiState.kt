package com.brarivex.app.ui.parties

// ── Route form UI state ───────

data class RouteFormUiState(
    val routes: List<RouteUiState> = emptyList(),
    val routeQuery: String = "",
    val filteredRoutes: List<RouteUiState> = emptyList(),
    val showNewRouteDialog: Boolean = false,
    val showManageRoutesDialog: Boolean = false,
    val newRouteName: String = "",
    val editingRoutes: List<RouteUiState> = emptyList(),
)

/** A route as the party form lists and picks it. */
data class RouteUiState(
    val id: String,
    val name: String,
)
