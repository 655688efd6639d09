package com.brarivex.app.sync

/**
 * No-op [SyncTrigger].
 * All calls are silently ignored.
 */
class NoOpSyncTrigger : SyncTrigger {
    /**
     * The empty body means any number of calls has no effect.
     */
    override fun triggerImmediateUpload() = Unit
}
