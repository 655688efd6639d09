package com.brarivex.app.database.dao

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.WriteOffReason

/**
 * Projection of a written-off invoice row for the write-off register.
 */
data class WriteOffRegisterRow(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "timestamp") val timestamp: Long,
    @ColumnInfo(name = "amount") val amount: Double,
    @ColumnInfo(name = "writeOffReason") val writeOffReason: WriteOffReason?,
    @ColumnInfo(name = "notes") val notes: String?,
    @ColumnInfo(name = "invoiceId") val invoiceId: String,
    @ColumnInfo(name = "invoiceNumber") val invoiceNumber: String,
    @ColumnInfo(name = "invoiceTotal") val invoiceTotal: Double,
    @ColumnInfo(name = "partyName") val partyName: String,
    @ColumnInfo(name = "employeeName") val employeeName: String,
)
