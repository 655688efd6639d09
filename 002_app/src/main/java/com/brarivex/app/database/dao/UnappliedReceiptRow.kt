/*
 * Row shape binding a collection's id, timestamp and unallocated amount by column name.
 */
package com.brarivex.app.database.dao

import androidx.room.ColumnInfo

data class UnappliedReceiptRow(
    @ColumnInfo(name = "collectionId") val collectionId: String,
    @ColumnInfo(name = "timestamp") val timestamp: Long,
    @ColumnInfo(name = "unallocated") val unallocated: Double,
)
