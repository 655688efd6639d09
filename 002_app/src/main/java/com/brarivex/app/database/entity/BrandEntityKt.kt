@file:JvmName("BrandEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.BrandDto

/**
 * Server data is already synced, so SYNCED replaces the PENDING default.
 */
fun BrandDto.toEntity() = BrandEntity(
    id = id,
    name = name,
    isActive = isActive,
    syncStatus = SyncStatus.SYNCED
)

fun BrandEntity.toDto() = BrandDto(
    id = id,
    name = name,
    isActive = isActive
)
