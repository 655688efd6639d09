/*
 * Carries one row of a Room query result: the expense's own fields plus routeName and employeeName
 * from related records. It is not a table, and each @ColumnInfo name must match a result column
 * name of the query that returns it.
 */
package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode

data class ExpenseWithDetails(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "expenseNumber")
    val expenseNumber: String,
    @ColumnInfo(name = "category")
    val category: ExpenseCategory,
    @ColumnInfo(name = "amount")
    val amount: Double,
    @ColumnInfo(name = "paymentMode")
    val paymentMode: PaymentMode,
    @ColumnInfo(name = "paidTo")
    val paidTo: String?,
    @ColumnInfo(name = "notes")
    val notes: String?,
    @ColumnInfo(name = "routeId")
    val routeId: String?,
    @ColumnInfo(name = "routeName")
    val routeName: String?,
    @ColumnInfo(name = "employeeName")
    val employeeName: String,
    @ColumnInfo(name = "timestamp")
    val timestamp: Long
)
