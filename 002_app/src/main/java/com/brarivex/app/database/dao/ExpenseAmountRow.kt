/*
 * Carries one expense's timestamp, amount and category, the columns getExpenseAmountsInRange
 * selects by alias.
 */
package com.brarivex.app.database.dao

import androidx.room.ColumnInfo

import com.brarivex.app.contracts.enums.ExpenseCategory

public data class ExpenseAmountRow(
  @ColumnInfo("timestamp")
  public val timestamp: Long,
  @ColumnInfo("amount")
  public val amount: Double,
  @ColumnInfo("category")
  public val category: ExpenseCategory,
)
