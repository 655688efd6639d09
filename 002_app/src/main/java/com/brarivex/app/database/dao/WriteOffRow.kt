package com.brarivex.app.database.dao

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.StockAdjustmentReason

/**
 * Projection of a write-off adjustment row.
 */
data class WriteOffRow(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "itemName") val itemName: String,
    @ColumnInfo(name = "reason") val reason: StockAdjustmentReason,
    @ColumnInfo(name = "quantityLost") val quantityLost: Int,
    @ColumnInfo(name = "value") val value: Double,
    @ColumnInfo(name = "timestamp") val timestamp: Long,
)
