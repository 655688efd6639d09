/*
 * Holds everything the orders-management screen renders: the active tab, open and historical order
 * rows, route and salesman filters, the short-close confirmation, and the order-detail and invoice
 * panels along with their loading flags.
 */
package com.brarivex.app.ui.ordermanagement

import com.brarivex.app.database.dao.OrderManagementRow

/**
 * A null selectedOrderId, confirmCloseOrderId or detail means that selection, dialog or panel is
 * not shown.
 */
data class OrdersManagementUiState(
    val selectedTab: OrdersTab = OrdersTab.OPEN,
    val openOrders: List<OrderManagementRow> = emptyList(),
    val history: List<OrderManagementRow> = emptyList(),
    val isOnline: Boolean = false,
    val selectedRouteIds: Set<String> = emptySet(),
    val selectedSalesmanIds: Set<String> = emptySet(),
    val routeFilters: List<OrderFilterChip> = emptyList(),
    val salesmanFilters: List<OrderFilterChip> = emptyList(),
    val confirmCloseOrderId: String? = null,
    val isShortClosing: Boolean = false,
    val selectedOrderId: String? = null,
    val detail: OrderDetailUi? = null,
    val isDetailLoading: Boolean = false,
    val invoiceDetail: InvoicePanelData? = null,
    val isInvoiceLoading: Boolean = false,
)
