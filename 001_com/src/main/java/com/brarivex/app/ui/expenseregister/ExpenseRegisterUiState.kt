package com.brarivex.app.ui.expenseregister

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.ExpenseWithDetails
import com.brarivex.app.ui.common.matchingQuery

/**
 * Immutable state for the expense register: the date range (as epoch ms and
 * as display text), all expense rows in that range, the active
 * filters, and derived breakdowns computed from the rows that survive those filters.
 */
data class ExpenseRegisterUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val allRows: List<ExpenseWithDetails> = emptyList(),
    val selectedCategory: ExpenseCategory? = null,
    val selectedPaymentMode: PaymentMode? = null,
    val routeSearchQuery: String = "",
    val selectedRoutes: Set<String> = emptySet()
) {
    /** Rows in range that pass the active category, payment mode and route filters. */
    val rows: List<ExpenseWithDetails>
        get() = allRows
            .filter { r -> selectedCategory == null || r.category == selectedCategory }
            .filter { r -> selectedPaymentMode == null || r.paymentMode == selectedPaymentMode }
            .filter { r -> selectedRoutes.isEmpty() || routeLabelOf(r) in selectedRoutes }

    /** All route labels present in the date range, named routes first then "No route". */
    val availableRoutes: List<String>
        get() {
            // Built from allRows rather than the filtered rows, so the route choices stay the same
            // when category or payment mode filters change. Rows without a route are dropped here,
            // and the rest are de-duplicated and sorted by plain string order, so uppercase sorts
            // before lowercase.
            val named = allRows.mapNotNull { it.routeName }.distinct().sorted()
            // The "No route" label is added once, at the end, only if some row lacks a route. For
            // example, route names B, A, null, A give A, B, No route.
            return if (allRows.any { it.routeName == null }) named + "No route" else named
        }

    /** [availableRoutes] narrowed by [routeSearchQuery]. */
    val filteredRoutes: List<String>
        get() = availableRoutes.matchingQuery(routeSearchQuery)

    /** Total of the filtered rows. */
    val total: Double get() = rows.sumOf { it.amount }

    /** Filtered total per expense category, highest first (empty categories omitted). */
    val byCategory: List<Pair<ExpenseCategory, Double>>
        get() = ExpenseCategory.entries
            .map { cat -> cat to rows.filter { it.category == cat }.sumOf { it.amount } }
            .filter { it.second > 0.005 }
            .sortedByDescending { it.second }

    /** Filtered total per route label, highest first. */
    val byRoute: List<Pair<String, Double>>
        get() = rows.groupBy { routeLabelOf(it) }
            .map { (r, rs) -> r to rs.sumOf { it.amount } }
            .sortedByDescending { it.second }

    /** Filtered total per operator (employee name), highest first. */
    val byOperator: List<Pair<String, Double>>
        get() = rows.groupBy { it.employeeName }
            .map { (e, rs) -> e to rs.sumOf { it.amount } }
            .sortedByDescending { it.second }
}

/** Label shown for an expense row that is not tied to any route. */
const val NO_ROUTE_LABEL = "No route"

/**
 * The route label shown beside an expense row — the route name, or [NO_ROUTE_LABEL] when the
 * expense carries no route.
 */
fun routeLabelOf(row: ExpenseWithDetails): String = row.routeName ?: NO_ROUTE_LABEL
