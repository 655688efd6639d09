/*
 * Carries one expense's id, number, category, amount and timestamp in a single row.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.ExpenseCategory

data class PendingExpenseSummary(val id: String, val expenseNumber: String, val category: ExpenseCategory, val amount: Double, val timestamp: Long)
