/*
 * Immutable value of one expense, compared by all three fields.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.ExpenseCategory

data class DatedExpense(
    val timestamp: Long,
    val amount: Double,
    val category: ExpenseCategory
)
