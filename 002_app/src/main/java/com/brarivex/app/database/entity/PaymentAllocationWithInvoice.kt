/*
 * Read-only query result of an allocation with its invoice number; Room fills each field from the
 * result column named in its ColumnInfo, so the query's column names must match.
 */
package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.AllocationKind

data class PaymentAllocationWithInvoice(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "invoiceId") val invoiceId: String,
    @ColumnInfo(name = "invoiceNumber") val invoiceNumber: String,
    @ColumnInfo(name = "kind") val kind: AllocationKind,
    @ColumnInfo(name = "amount") val amount: Double
)
