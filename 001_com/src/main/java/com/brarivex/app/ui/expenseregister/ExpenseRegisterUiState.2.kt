package com.brarivex.app.ui.expenseregister

import com.brarivex.app.database.entity.ExpenseWithDetails

/** Label shown for an expense row that is not tied to any route. */
const val NO_ROUTE_LABEL = "No route"

/**
 * The route label shown beside an expense row — the route name, or [NO_ROUTE_LABEL] when the
 * expense carries no route.
 */
fun routeLabelOf(row: ExpenseWithDetails): String = row.routeName ?: NO_ROUTE_LABEL
