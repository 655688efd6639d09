package com.brarivex.app.ui.home

import com.brarivex.app.aging.AgingEngine

/**
 * Dashboard aggregates for the home screen, including today's shrinkage.
 */
internal data class DashboardTotals(
    val todaysSales: Double,
    val todaysCollections: Double,
    val totalOutstandingReceivables: Double,
    val todaysShrinkage: Double,
    val pendingFieldOrdersCount: Int,
    val receivablesAging: AgingEngine.AgingBuckets
)
