/*
 * Defines the Room row for one expense and maps it to and from ExpenseDto. The employeeId column
 * must match an existing employee row. Rows built from a DTO are stored as SYNCED, while rows
 * created directly default to PENDING.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.ExpenseDto

/**
 * RESTRICT makes deleting an employee fail while any expense still points at it; the three indexes
 * speed filtering or sorting on those columns.
 */
@Entity(
    tableName = "expenses",
    foreignKeys = [
        ForeignKey(
            entity = EmployeeEntity::class,
            parentColumns = ["id"],
            childColumns = ["employeeId"],
            onDelete = ForeignKey.RESTRICT
        )
    ],
    indices = [Index("employeeId"), Index("routeId"), Index("timestamp")]
)
data class ExpenseEntity(
    @PrimaryKey val id: String,
    val expenseNumber: String,
    val category: ExpenseCategory,
    val amount: Double,
    val paymentMode: PaymentMode,
    val paidTo: String?,
    val notes: String?,
    val routeId: String?,
    val employeeId: String,
    val timestamp: Long,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

fun ExpenseDto.toEntity() = ExpenseEntity(
    id = id, expenseNumber = expenseNumber, category = category, amount = amount,
    paymentMode = paymentMode, paidTo = paidTo, notes = notes, routeId = routeId,
    employeeId = employeeId, timestamp = timestamp, syncStatus = SyncStatus.SYNCED
)

/**
 * syncStatus is not copied, so it stays local to the database.
 */
fun ExpenseEntity.toDto() = ExpenseDto(
    id = id, expenseNumber = expenseNumber, category = category, amount = amount,
    paymentMode = paymentMode, paidTo = paidTo, notes = notes, routeId = routeId,
    employeeId = employeeId, timestamp = timestamp
)
