/*
 * Defines the closed set of user actions that the orders management screen can emit, each carrying
 * only the tab or id it needs.
 */
package com.brarivex.app.ui.ordermanagement

/**
 * Because the interface is sealed, a when over these actions can be exhaustive, so adding a case
 * makes every such handler cover it.
 */
sealed interface OrdersManagementUiAction {
    data class SelectTab(val tab: OrdersTab) : OrdersManagementUiAction
    data class ToggleRouteFilter(val routeId: String) : OrdersManagementUiAction
    data class ToggleSalesmanFilter(val employeeId: String) : OrdersManagementUiAction
    data object ClearFilters : OrdersManagementUiAction
    data class RequestShortClose(val orderId: String) : OrdersManagementUiAction
    /**
     * Carries no order id, so it depends on an earlier RequestShortClose having named the order.
     */
    data object ConfirmShortClose : OrdersManagementUiAction
    data object CancelShortClose : OrdersManagementUiAction
    data class OpenOrderClicked(val orderId: String) : OrdersManagementUiAction
    data class BillAllForCustomer(val partyId: String) : OrdersManagementUiAction
    data class OpenOrderDetailsClicked(val orderId: String) : OrdersManagementUiAction
    data class HistoryOrderClicked(val orderId: String) : OrdersManagementUiAction
    data class LinkedInvoiceClicked(val invoiceId: String) : OrdersManagementUiAction
    data class PrintInvoice(val invoiceId: String) : OrdersManagementUiAction
    data object CloseInvoiceDetail : OrdersManagementUiAction
    data object CloseDetail : OrdersManagementUiAction
}
