/*
 * Room access to sync_cursors. get returns null when no row exists for the key, set inserts or
 * replaces the row for its entityKey, and delete removes it, so a later get returns null.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.brarivex.app.database.entity.SyncCursorEntity

/**
 * Persistent "last synced-through" watermarks, keyed per entity stream.
 */
@Dao
abstract class SyncCursorDao {

    @Query("SELECT since FROM sync_cursors WHERE entityKey = :entityKey")
    abstract suspend fun get(entityKey: String): Long?

    @Upsert
    abstract suspend fun set(cursor: SyncCursorEntity)

    @Query("DELETE FROM sync_cursors WHERE entityKey = :entityKey")
    abstract suspend fun delete(entityKey: String)
}
