package com.brarivex.app.licensing

/**
 * Persists the epoch-ms of the last successful server contact.
 */
interface MobileContactStore {
    /**
     * Null means no contact recorded, which MobileAccessPolicy treats as a first run.
     */
    suspend fun lastContactAt(): Long?
    suspend fun recordContact(at: Long)
}
