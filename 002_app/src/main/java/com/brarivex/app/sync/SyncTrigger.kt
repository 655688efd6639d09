package com.brarivex.app.sync

/**
 * Triggers an immediate upload.
 */
interface SyncTrigger {
    /**
     * Returns Unit, so the caller cannot observe how the upload went.
     */
    fun triggerImmediateUpload()
}
