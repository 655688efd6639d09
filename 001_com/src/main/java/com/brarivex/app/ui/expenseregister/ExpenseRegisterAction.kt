/*
 * Defines the intents the Expense Register screen can send, as one sealed interface so a `when`
 * over them can cover every case without an else branch.
 */
package com.brarivex.app.ui.expenseregister

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.export.ExportFormat

/**
 * Screen intents for the Expense Register screen.
 */
sealed interface ExpenseRegisterAction {
    /**
     * Carries the raw typed date text unparsed, while PickFromDate below carries an already chosen
     * instant in epoch milliseconds.
     */
    data class UpdateFromDateText(val text: String) : ExpenseRegisterAction
    data class UpdateToDateText(val text: String) : ExpenseRegisterAction
    data class PickFromDate(val epochMillis: Long) : ExpenseRegisterAction
    data class PickToDate(val epochMillis: Long) : ExpenseRegisterAction
    data class FilterByCategory(val category: ExpenseCategory?) : ExpenseRegisterAction
    data class FilterByPaymentMode(val mode: PaymentMode?) : ExpenseRegisterAction
    data class UpdateRouteSearch(val query: String) : ExpenseRegisterAction
    data class ToggleRouteFilter(val name: String) : ExpenseRegisterAction
    /**
     * Needs no payload, so it is a single data object rather than a data class.
     */
    data object ClearRouteFilter : ExpenseRegisterAction
    data class Export(val format: ExportFormat) : ExpenseRegisterAction
}
