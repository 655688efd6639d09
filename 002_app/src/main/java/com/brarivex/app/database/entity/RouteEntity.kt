/*
 * Converts delivery routes between the network DTO and the routes Room table. Rows that come from
 * the server are marked synced, while rows built locally start as pending.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.RouteDto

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

/**
 * Copies every DTO field and sets syncStatus to SYNCED, since the row now mirrors the server copy.
 */
fun RouteDto.toEntity(): RouteEntity {
    return RouteEntity(
        id = id,
        name = name,
        isActive = isActive,
        syncStatus = SyncStatus.SYNCED,
        assignedEmployeeId = assignedEmployeeId,
        beatDays = beatDays,
        description = description
    )
}

/**
 * syncStatus is left out because the DTO has no such field. A null assignedEmployeeId, meaning an
 * unassigned route, passes through unchanged.
 */
fun RouteEntity.toDto(): RouteDto {
    return RouteDto(
        id = id,
        name = name,
        isActive = isActive,
        assignedEmployeeId = assignedEmployeeId,
        beatDays = beatDays,
        description = description
    )
}
