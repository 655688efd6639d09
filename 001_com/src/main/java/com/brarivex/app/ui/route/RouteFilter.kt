package com.brarivex.app.ui.route

/**
 * Which subset of customers the Customers tab shows.
 *
 * [TodayBeat] — default. Customers on the beats scheduled for today. If today
 *               has no beat, falls back to all customers.
 * [Route]     — customers on one specific beat, chosen via the picker.
 * [All]       — every customer on the account.
 */
sealed interface RouteFilter {
    /**
     * Customers on the beats scheduled for today, or all customers when today has none.
     */
    data object TodayBeat : RouteFilter
    /**
     * Holds only the beat id; the label looks up its name in routes when it is built.
     */
    data class Route(val id: String) : RouteFilter
    data object All : RouteFilter
}
