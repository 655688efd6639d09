@file:JvmName("RouteEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.RouteDto

/**
 * Rows built from a server DTO are marked SYNCED rather than left in a pending state.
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
 * syncStatus is local-only and is not carried into the DTO.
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
