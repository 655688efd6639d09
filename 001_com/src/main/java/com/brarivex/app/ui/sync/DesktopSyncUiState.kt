package com.brarivex.app.ui.sync

import com.brarivex.app.repository.DesktopPendingData

/**
 * The desktop sign-out gate: logging out is allowed only once nothing is left pending and no
 * sync run is in flight.
 */
data class DesktopSyncUiState(
    val syncState: DesktopSyncState = DesktopSyncState.Idle,
    val lastSyncAt: Long? = null,
    val pendingData: DesktopPendingData = DesktopPendingData(),
) {
    /**
     * Any state other than Syncing counts as settled, so logout waits only on the pending total.
     */
    val canLogout: Boolean
        get() = pendingData.total == 0 && syncState !is DesktopSyncState.Syncing
}
