/*
 * Read-only query result with a party name, amount, payment mode and timestamp; Room fills each
 * field from the result column named in its ColumnInfo.
 */
package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.PaymentMode

data class PendingHandoverItem(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "partyName") val partyName: String,
    @ColumnInfo(name = "amount") val amount: Double,
    @ColumnInfo(name = "paymentMode") val paymentMode: PaymentMode,
    @ColumnInfo(name = "timestamp") val timestamp: Long
)
