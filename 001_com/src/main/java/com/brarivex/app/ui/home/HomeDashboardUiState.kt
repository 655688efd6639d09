/*
 * Holds one immutable snapshot of what the home dashboard shows: money totals, receivables aging
 * buckets, several alert lists, two trend series, and the chosen customer tab and trend range.
 */
package com.brarivex.app.ui.home

import com.brarivex.app.aging.AgingEngine
import com.brarivex.app.repository.SalesTrendRange

/**
 * Defaults describe a loading state with zero totals and empty lists. Each alert list has its own
 * separate total count field, so a count is never taken from the list's size.
 */
data class HomeDashboardUiState(
    val isLoading: Boolean = true,
    val todaysSales: Double = 0.0,
    val todaysCollections: Double = 0.0,
    val totalOutstandingReceivables: Double = 0.0,
    val todaysShrinkage: Double = 0.0,
    val pendingFieldOrdersCount: Int = 0,
    val receivablesAging: AgingEngine.AgingBuckets = AgingEngine.AgingBuckets(),
    val lowStockAlerts: List<LowStockAlertRow> = emptyList(),
    val lowStockTotalCount: Int = 0,
    val expiringSoonAlerts: List<ExpiringSoonAlertRow> = emptyList(),
    val expiringSoonTotalCount: Int = 0,
    val overCreditLimitAlerts: List<OverCreditLimitAlertRow> = emptyList(),
    val overCreditLimitTotalCount: Int = 0,
    val goneQuietAlerts: List<GoneQuietAlertRow> = emptyList(),
    val goneQuietTotalCount: Int = 0,
    val customersTab: CustomersAlertTab = CustomersAlertTab.OVER_LIMIT,
    val writeOffAlerts: List<WriteOffAlertRow> = emptyList(),
    val writeOffTotalCount: Int = 0,
    val salesTrend: List<TrendPoint> = emptyList(),
    val collectionsTrend: List<TrendPoint> = emptyList(),
    val selectedTrendRange: SalesTrendRange = SalesTrendRange.LAST_30_DAYS
)
