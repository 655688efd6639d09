package com.brarivex.app.database.entity

import androidx.room.ColumnInfo

/** An employee's count and total of pending entries. */
data class EmployeePendingSummary(
    @field:ColumnInfo(name = "employeeId") val employeeId: String,
    @field:ColumnInfo(name = "employeeName") val employeeName: String,
    @field:ColumnInfo(name = "pendingCount") val pendingCount: Int,
    @field:ColumnInfo(name = "pendingTotal") val pendingTotal: Double,
)
