package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.contracts.enums.SyncStatus

/**
 * A new route starts active, PENDING, with no assigned employee and no beat days.
 */
@Entity(tableName = "routes")
data class RouteEntity(
    @PrimaryKey val id: String,
    val name: String,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val assignedEmployeeId: String? = null,
    val beatDays: Set<BeatDay> = emptySet(),
    val description: String = ""
)
