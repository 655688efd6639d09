/*
 * Keeps categories in a Room table and converts them to and from CategoryDto. Network rows are
 * stored as SYNCED, and rows created locally start as PENDING.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.CategoryDto

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val name: String,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

fun CategoryDto.toEntity() = CategoryEntity(
    id = id,
    name = name,
    isActive = isActive,
    syncStatus = SyncStatus.SYNCED
)

/**
 * syncStatus has no DTO field, so it is dropped when the row is sent out.
 */
fun CategoryEntity.toDto() = CategoryDto(
    id = id,
    name = name,
    isActive = isActive
)
