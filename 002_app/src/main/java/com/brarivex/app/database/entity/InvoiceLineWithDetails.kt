package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded

/** Invoice line joined with the item name, batch number, and HSN code. */
data class InvoiceLineWithDetails(
    @Embedded val line: InvoiceItemEntity,
    @ColumnInfo(name = "itemName") val itemName: String?,
    @ColumnInfo(name = "batchNum") val batchNum: String?,
    @ColumnInfo(name = "hsnCode")  val hsnCode: String?,
)
