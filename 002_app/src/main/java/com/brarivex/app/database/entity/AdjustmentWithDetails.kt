/*
 * Holds one row from a query that joins an adjustment with its item name, batch number and
 * employee name. Each ColumnInfo name must match a column name or alias in that query's result.
 */
package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.StockAdjustmentReason

/**
 * Without an Entity annotation, Room creates no table for this class; it only receives query
 * results.
 */
data class AdjustmentWithDetails(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "adjustmentNumber") val adjustmentNumber: String,
    @ColumnInfo(name = "batchId") val batchId: String,
    @ColumnInfo(name = "itemName") val itemName: String,
    @ColumnInfo(name = "batchNumber") val batchNumber: String,
    @ColumnInfo(name = "deltaBase") val deltaBase: Int,
    @ColumnInfo(name = "reason") val reason: StockAdjustmentReason,
    @ColumnInfo(name = "notes") val notes: String?,
    @ColumnInfo(name = "employeeName") val employeeName: String,
    @ColumnInfo(name = "timestamp") val timestamp: Long
)
