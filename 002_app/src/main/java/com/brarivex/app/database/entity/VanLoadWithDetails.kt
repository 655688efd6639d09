package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.VanLoadStatus

/**
 * Denormalized view of a van load. Includes route, vehicle, and employee info
 * along with the number of deliveries on the load.
 */
data class VanLoadWithDetails(
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "loadNumber") val loadNumber: String,
    @ColumnInfo(name = "routeName") val routeName: String?,
    @ColumnInfo(name = "vehicleLabel") val vehicleLabel: String,
    @ColumnInfo(name = "employeeName") val employeeName: String,
    @ColumnInfo(name = "status") val status: VanLoadStatus,
    @ColumnInfo(name = "loadedAt") val loadedAt: Long,
    @ColumnInfo(name = "reconciledAt") val reconciledAt: Long?,
    @ColumnInfo(name = "notes") val notes: String?,
    @ColumnInfo(name = "deliveryCount") val deliveryCount: Int
)
