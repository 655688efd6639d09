/*
 * Models the order register's user actions as one sealed set of types, so a when over
 * OrderRegisterAction can cover every case without an else branch. Date bounds, filters, sorting
 * and export each have their own cases.
 */
package com.brarivex.app.ui.orderregister

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.repository.DeliveryState

sealed interface OrderRegisterAction {
    /**
     * Each date bound can be set two ways: from typed text here, or from a picked value in epoch
     * milliseconds below.
     */
    data class UpdateFromDateText(val text: String) : OrderRegisterAction
    data class UpdateToDateText(val text: String) : OrderRegisterAction
    data class PickFromDate(val epochMillis: Long) : OrderRegisterAction
    data class PickToDate(val epochMillis: Long) : OrderRegisterAction

    /**
     * Search text and selection are separate actions; the salesman, party and route groups each
     * have a search, a per-name toggle and a clear.
     */
    data class UpdateSalesmanSearch(val query: String) : OrderRegisterAction
    data class ToggleSalesmanFilter(val salesmanName: String) : OrderRegisterAction
    data object ClearSalesmanFilter : OrderRegisterAction

    data class UpdatePartySearch(val query: String) : OrderRegisterAction
    data class TogglePartyFilter(val partyName: String) : OrderRegisterAction
    data object ClearPartyFilter : OrderRegisterAction

    data class UpdateRouteSearch(val query: String) : OrderRegisterAction
    data class ToggleRouteFilter(val routeName: String) : OrderRegisterAction
    data object ClearRouteFilter : OrderRegisterAction

    data class ToggleStatusFilter(val status: OrderStatus) : OrderRegisterAction
    data object ClearStatusFilters : OrderRegisterAction

    data class ToggleDeliveryFilter(val state: DeliveryState) : OrderRegisterAction
    data object ClearDeliveryFilters : OrderRegisterAction

    /**
     * Carries only the field, with no sort direction.
     */
    data class ToggleSort(val field: OrderSortField) : OrderRegisterAction

    data class Export(val format: ExportFormat) : OrderRegisterAction
}
