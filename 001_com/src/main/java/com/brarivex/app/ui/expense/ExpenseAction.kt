/*
 * Lists every input the expense screen can send as one sealed set of actions: field edits carry
 * raw strings, enum choices or a nullable route id, while Save and DismissMessage carry no data.
 */
package com.brarivex.app.ui.expense

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode

sealed interface ExpenseAction {
    data class SelectCategory(val category: ExpenseCategory) : ExpenseAction
    data class UpdateAmount(val value: String) : ExpenseAction
    data class SelectPaymentMode(val mode: PaymentMode) : ExpenseAction
    data class UpdatePaidTo(val value: String) : ExpenseAction
    data class UpdateNotes(val value: String) : ExpenseAction
    data class SelectRoute(val routeId: String?) : ExpenseAction
    data object Save : ExpenseAction
    data object DismissMessage : ExpenseAction
}
