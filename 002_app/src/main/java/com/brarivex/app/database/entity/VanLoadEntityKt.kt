@file:JvmName("VanLoadEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.VanLoadDto

/**
 * Rows built from a network DTO are marked SYNCED rather than taking the PENDING default.
 */
fun VanLoadDto.toEntity() =
    VanLoadEntity(
        id = id,
        loadNumber = loadNumber,
        routeId = routeId,
        vehicleLabel = vehicleLabel,
        employeeId = employeeId,
        status = status,
        loadedAt = loadedAt,
        reconciledAt = reconciledAt,
        notes = notes,
        syncStatus = SyncStatus.SYNCED,
    )

/**
 * syncStatus is dropped here; the DTO is built without it.
 */
fun VanLoadEntity.toDto() =
    VanLoadDto(
        id = id,
        loadNumber = loadNumber,
        routeId = routeId,
        vehicleLabel = vehicleLabel,
        employeeId = employeeId,
        status = status,
        loadedAt = loadedAt,
        reconciledAt = reconciledAt,
        notes = notes,
    )
