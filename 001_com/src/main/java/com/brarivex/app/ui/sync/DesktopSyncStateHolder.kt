package com.brarivex.app.ui.sync

import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the current sync state and the time of the last sync.
 */
interface DesktopSyncStateHolder {
    val state: StateFlow<DesktopSyncState>
    /**
     * Epoch milliseconds; null makes the status bar omit its last-sync suffix.
     */
    val lastSyncAt: StateFlow<Long?>
}
