package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus

/**
 * Rows created on the device start as PENDING, and rows from the server are stored as SYNCED.
 */
@Entity(tableName = "brands")
data class BrandEntity(
    @PrimaryKey val id: String,
    val name: String,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)
