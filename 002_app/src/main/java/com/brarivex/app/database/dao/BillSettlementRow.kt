/*
 * Query result row holding an invoice's party, number, timestamp and grand total together with the
 * amounts allocated and credited against it; each field reads the column with its own name.
 */
package com.brarivex.app.database.dao

import androidx.room.ColumnInfo

data class BillSettlementRow(
    @ColumnInfo(name = "invoiceId")
    val invoiceId: String,
    @ColumnInfo(name = "partyId")
    val partyId: String,
    @ColumnInfo(name = "invoiceNumber")
    val invoiceNumber: String,
    @ColumnInfo(name = "timestamp")
    val timestamp: Long,
    @ColumnInfo(name = "grandTotal")
    val grandTotal: Double,
    @ColumnInfo(name = "allocatedAmount")
    val allocatedAmount: Double,
    @ColumnInfo(name = "creditedAmount")
    val creditedAmount: Double
)
