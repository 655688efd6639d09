/*
 * Stores brands in a Room table and converts them to and from BrandDto. Rows from the network
 * become SYNCED, and locally built rows default to PENDING.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.BrandDto

@Entity(tableName = "brands")
data class BrandEntity(
    @PrimaryKey val id: String,
    val name: String,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

fun BrandDto.toEntity() = BrandEntity(
    id = id,
    name = name,
    isActive = isActive,
    syncStatus = SyncStatus.SYNCED
)

/**
 * Only id, name and isActive are sent, so syncStatus stays local.
 */
fun BrandEntity.toDto() = BrandDto(
    id = id,
    name = name,
    isActive = isActive
)
