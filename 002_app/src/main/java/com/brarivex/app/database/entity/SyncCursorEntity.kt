/*
 * Room table keeping one Long value, since, for each distinct entityKey.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_cursors")
data class SyncCursorEntity(
    @PrimaryKey val entityKey: String,
    val since: Long
)
