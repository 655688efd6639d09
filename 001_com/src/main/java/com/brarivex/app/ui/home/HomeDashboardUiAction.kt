/*
 * Lists every event the Home dashboard can emit as a sealed set, so a `when` over it with no else
 * branch must handle each case; fourteen are argument-free singletons and two carry the user's
 * selection.
 */
package com.brarivex.app.ui.home

import com.brarivex.app.repository.SalesTrendRange

/**
 * Actions dispatched from the Home dashboard.
 */
sealed interface HomeDashboardUiAction {
    data object PendingOrdersClicked : HomeDashboardUiAction
    /**
     * Carries the chosen trend range; as a data class, two selections of the same range compare
     * equal.
     */
    data class SalesTrendRangeSelected(val range: SalesTrendRange) : HomeDashboardUiAction
    data object ReceivablesAgingReportClicked : HomeDashboardUiAction
    data object TodaysCashCollectedClicked : HomeDashboardUiAction
    data object TotalOutstandingClicked : HomeDashboardUiAction
    // Inventory health card
    data object LowStockClicked : HomeDashboardUiAction
    data object ExpiringSoonClicked : HomeDashboardUiAction
    // Customer health tabs
    data object OverCreditLimitClicked : HomeDashboardUiAction
    /**
     * Carries the customer alert tab the user switched to, compared by that tab value.
     */
    data class CustomersTabSelected(val tab: CustomersAlertTab) : HomeDashboardUiAction
    data object GoneQuietClicked : HomeDashboardUiAction
    // Today's shrinkage card
    data object TodaysShrinkageClicked : HomeDashboardUiAction
    // Write-offs card
    data object WriteOffsClicked : HomeDashboardUiAction
    // Today's sales card
    data object TodaysSalesClicked : HomeDashboardUiAction
    // Primary action triggers
    data object NewBillClicked : HomeDashboardUiAction
    data object ReceiveMoneyClicked : HomeDashboardUiAction
    data object NewPurchaseClicked : HomeDashboardUiAction
}
