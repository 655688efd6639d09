/*
 * Room queries for expenses: the range reads return Flows that Room re-runs when the queried
 * tables change, and the suspend calls save rows and move each row's syncStatus through a sync
 * pass.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.ExpenseWithDetails

import kotlinx.coroutines.flow.Flow

@Dao
public abstract class ExpenseDao {
  /**
   * The inner join drops expenses whose employeeId matches no employee; the left join keeps
   * expenses without a route, giving a null routeName. BETWEEN includes both bounds.
   */
  @Query(value = "SELECT e.id AS id, e.expenseNumber AS expenseNumber, e.category AS category, e.amount AS amount, e.paymentMode AS paymentMode, e.paidTo AS paidTo, e.notes AS notes, e.routeId AS routeId, r.name AS routeName, emp.name AS employeeName, e.timestamp AS timestamp FROM expenses e JOIN employees emp ON e.employeeId = emp.id LEFT JOIN routes r ON e.routeId = r.id WHERE e.timestamp BETWEEN :from AND :to ORDER BY e.timestamp DESC")
  public abstract fun getExpensesInRange(from: Long, to: Long): Flow<List<ExpenseWithDetails>>

  /**
   * Selects only three columns, mapped by alias onto ExpenseAmountRow, with no ORDER BY, so row
   * order is not fixed.
   */
  @Query(value = "SELECT timestamp AS timestamp, amount AS amount, category AS category FROM expenses WHERE timestamp BETWEEN :from AND :to")
  public abstract fun getExpenseAmountsInRange(from: Long, to: Long): Flow<List<ExpenseAmountRow>>

  @Upsert
  public abstract suspend fun saveExpense(expense: ExpenseEntity): Unit

  @Query(value = "SELECT * FROM expenses WHERE syncStatus = 'PENDING'")
  public abstract suspend fun getPendingSyncExpenses(): List<ExpenseEntity>

  /**
   * Room expands :ids into one placeholder per id, so every listed row gets the same status.
   */
  @Query(value = "UPDATE expenses SET syncStatus = :status WHERE id IN (:ids)")
  public abstract suspend fun markExpenseSyncStatus(ids: List<String>, status: SyncStatus): Unit

  /**
   * Puts rows left IN_PROGRESS, for example by an interrupted sync, back to PENDING so
   * getPendingSyncExpenses returns them again.
   */
  @Query(value = "UPDATE expenses SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
  public abstract suspend fun resetInProgressExpenses(): Unit

  @Query(value = "\n" +
      "        SELECT id AS id, expenseNumber AS expenseNumber, category AS category,\n" +
      "               amount AS amount, timestamp AS timestamp\n" +
      "        FROM expenses\n" +
      "        WHERE syncStatus IN ('PENDING', 'FAILED')\n" +
      "        ORDER BY timestamp DESC\n" +
      "        ")
  public abstract fun observePendingSyncExpensesList(): Flow<List<PendingExpenseSummary>>

  @Upsert
  public abstract suspend fun insertExpensesFromSync(expenses: List<ExpenseEntity>): Unit
}
