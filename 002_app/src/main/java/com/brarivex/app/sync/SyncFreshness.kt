package com.brarivex.app.sync

import kotlin.time.Duration.Companion.minutes

/**
 * Pure policy for when the app should pull fresh data from the server, based on when the last
 * sync completed.
 */
object SyncFreshness {
    /**
     * How recent a completed sync must be for a foreground entry to reuse the local cache instead
     * of re-running the sync.
     */
    val FOREGROUND_STALE_AFTER_MS: Long = 15.minutes.inWholeMilliseconds

    /**
     * The window within which a periodic pull is skipped.
     */
    val PERIODIC_SKIP_WITHIN_MS: Long = 10.minutes.inWholeMilliseconds

    /**
     * Age of the last sync past which [isDelayWorthNoticing] reports that the data may be out of date.
     */
    val DELAY_NOTICE_AFTER_MS: Long = 180.minutes.inWholeMilliseconds

    /**
     * Age must fall in [0, windowMs). A lastSyncAt later than nowMs counts as not recent.
     */
    fun syncedWithin(
        lastSyncAt: Long?,
        nowMs: Long,
        windowMs: Long,
    ): Boolean {
        if (lastSyncAt == null) return false
        val age = nowMs - lastSyncAt
        // With a 15-minute window, an age of 14:59.999 is recent but exactly 15:00 is stale.
        return age in 0L until windowMs
    }

    /**
     * Whether a foreground entry should pull from the server.
     *
     * A sync already in flight is allowed to finish rather than raced.
     */
    fun shouldSyncOnForeground(
        lastSyncAt: Long?,
        nowMs: Long,
        syncAlreadyUnderway: Boolean,
    ): Boolean {
        // Returns false even when the data is stale, while a sync is running.
        if (syncAlreadyUnderway) return false
        return !syncedWithin(lastSyncAt, nowMs, FOREGROUND_STALE_AFTER_MS)
    }

    /**
     * Whether the user should be told the data on screen may be out of date.
     *
     * Only applies while connected and once a sync has completed at least once.
     */
    fun isDelayWorthNoticing(
        lastSyncAt: Long?,
        nowMs: Long,
        isConnected: Boolean,
    ): Boolean {
        if (!isConnected || lastSyncAt == null) return false
        // A negative age never shows the notice. An age of exactly 180 minutes does.
        return nowMs - lastSyncAt >= DELAY_NOTICE_AFTER_MS
    }
}
