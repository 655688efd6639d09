package com.brarivex.app.sync

import kotlinx.coroutines.flow.Flow

/**
 * Store for the time of this device's last sync.
 */
interface LastSyncStore {
    val lastSyncAt: Flow<Long>
    /**
     * The caller supplies the sync time; the store does not read a clock.
     */
    suspend fun recordSync(at: Long)
}
