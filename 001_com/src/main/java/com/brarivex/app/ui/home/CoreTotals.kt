package com.brarivex.app.ui.home

import com.brarivex.app.aging.AgingEngine

/**
 * Dashboard aggregates for the home screen.
 */
internal data class CoreTotals(
    val todaysSales: Double,
    val todaysCollections: Double,
    val totalOutstandingReceivables: Double,
    val pendingFieldOrdersCount: Int,
    val receivablesAging: AgingEngine.AgingBuckets
)
