/*
 * Closed set of five sync states, each mapped by the status bar to a dot color and label.
 */
package com.brarivex.app.ui.sync

/**
 * Desktop-local sync visibility state.
 */
sealed interface DesktopSyncState {
    data object Idle : DesktopSyncState
    data object Syncing : DesktopSyncState
    data object Active : DesktopSyncState
    data object Offline : DesktopSyncState
    data object Error : DesktopSyncState
}
