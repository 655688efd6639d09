/*
 * Immutable state for an order register screen, holding the date range as millis and text, search
 * text with selected sets for each filter, the sort choice, display rows and ordered and billed
 * totals. Helpers turn an order status into a label and compute fill percentages, returning 0 when
 * the ordered value is not positive.
 */
package com.brarivex.app.ui.orderregister

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.repository.DeliveryState
import com.brarivex.app.ui.common.SortDirection

/**
 * Defaults give an empty state with no filters, sorted by date descending.
 */
data class OrderRegisterUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val salesmanSearchQuery: String = "",
    val selectedSalesmen: Set<String> = emptySet(),
    val partySearchQuery: String = "",
    val selectedParties: Set<String> = emptySet(),
    val routeSearchQuery: String = "",
    val selectedRoutes: Set<String> = emptySet(),
    val selectedStatuses: Set<OrderStatus> = emptySet(),
    val selectedDeliveryStates: Set<DeliveryState> = emptySet(),
    val deliveryStateOptions: List<DeliveryState> = emptyList(),
    val sortField: OrderSortField = OrderSortField.DATE,
    val sortDirection: SortDirection = SortDirection.DESC,
    val rows: List<OrderRegisterDisplayRow> = emptyList(),
    val salesmanNames: List<String> = emptyList(),
    val filteredSalesmanNames: List<String> = emptyList(),
    val partyNames: List<String> = emptyList(),
    val filteredPartyNames: List<String> = emptyList(),
    val routeNames: List<String> = emptyList(),
    val filteredRouteNames: List<String> = emptyList(),
    val totalOrdered: Double = 0.0,
    val totalBilled: Double = 0.0
) {
    /**
     * Billed as a share of ordered, for example 150 of 200 gives 75.0.
     */
    val overallFillPercent: Double
        get() = if (totalOrdered > 0) (totalBilled / totalOrdered) * 100.0 else 0.0
}

/**
 * Splits the name on underscores and capitalises each word, so ON_HOLD gives On Hold.
 */
fun OrderStatus.displayLabel(): String =
    name.split('_').joinToString(" ") { it.lowercase().replaceFirstChar(Char::uppercase) }

/**
 * Not capped, so billing above the ordered value gives more than 100.
 */
fun OrderRegisterRow.fillPercent(): Double =
    if (orderedValue > 0) (billedValue / orderedValue * 100.0) else 0.0
