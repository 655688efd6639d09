package com.brarivex.app.ui.sync

/** Triggers a user-initiated sync. */
interface DesktopManualSyncTrigger {
    /**
     * Neither suspends nor returns a result, so the call itself reports no outcome.
     */
    fun trigger()
}
