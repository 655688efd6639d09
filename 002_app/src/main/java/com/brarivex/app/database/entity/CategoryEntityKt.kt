@file:JvmName("CategoryEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.CategoryDto

/**
 * Server data is already synced, so SYNCED replaces the PENDING default.
 */
fun CategoryDto.toEntity() = CategoryEntity(
    id = id,
    name = name,
    isActive = isActive,
    syncStatus = SyncStatus.SYNCED
)

fun CategoryEntity.toDto() = CategoryDto(
    id = id,
    name = name,
    isActive = isActive
)
