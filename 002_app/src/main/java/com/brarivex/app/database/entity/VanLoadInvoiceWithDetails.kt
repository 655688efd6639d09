/*
 * Room fills this projection of one invoice loaded onto a van from query columns named by
 * @ColumnInfo.
 */
package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.VanDeliveryStatus

/**
 * It has no derived properties, so every value comes straight from its named query column.
 */
data class VanLoadInvoiceWithDetails(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "vanLoadId")
    val vanLoadId: String,
    @ColumnInfo(name = "invoiceId")
    val invoiceId: String,
    @ColumnInfo(name = "invoiceNumber")
    val invoiceNumber: String,
    @ColumnInfo(name = "partyName")
    val partyName: String,
    @ColumnInfo(name = "grandTotal")
    val grandTotal: Double,
    @ColumnInfo(name = "deliveryStatus")
    val deliveryStatus: VanDeliveryStatus,
    @ColumnInfo(name = "timestamp")
    val timestamp: Long
)
