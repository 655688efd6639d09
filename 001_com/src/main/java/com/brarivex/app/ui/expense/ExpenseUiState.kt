/*
 * Holds the expense form's inputs, the loaded routes, a saving flag and an optional message, and
 * derives the chosen route and whether saving is allowed.
 */
package com.brarivex.app.ui.expense

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.RouteEntity

data class ExpenseUiState(
    val category: ExpenseCategory? = null,
    val amount: String = "",
    val paymentMode: PaymentMode = PaymentMode.CASH,
    val paidTo: String = "",
    val notes: String = "",
    val routes: List<RouteEntity> = emptyList(),
    val selectedRouteId: String? = null,
    val isSaving: Boolean = false,
    val message: String? = null
) {
    /**
     * Null when no route id is selected or the id matches none of the loaded routes.
     */
    val selectedRoute: RouteEntity? get() = routes.firstOrNull { it.id == selectedRouteId }
    /**
     * Unparsable amounts count as 0.0, so "abc" or "0" block saving while "12.5" allows it.
     */
    val canSave: Boolean get() = !isSaving && category != null && (amount.toDoubleOrNull() ?: 0.0) > 0
}
