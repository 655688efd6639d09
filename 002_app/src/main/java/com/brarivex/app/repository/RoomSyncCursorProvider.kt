/*
 * Stores one sync cursor per entity key in Room through SyncCursorDao.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.SyncCursorDao
import com.brarivex.app.database.entity.SyncCursorEntity

class RoomSyncCursorProvider(private val dao: SyncCursorDao) : SyncCursorProvider {
    /**
     * A key with no stored row reads as 0L, so after reset the next get returns 0L.
     */
    override suspend fun get(entityKey: String) = dao.get(entityKey) ?: 0L
    override suspend fun set(entityKey: String, since: Long) = dao.set(SyncCursorEntity(entityKey, since))
    override suspend fun reset(entityKey: String) = dao.delete(entityKey)
}
