package com.brarivex.app.sync

/**
 * Three outcomes. aggregate ranks Failure above Retry above Success.
 */
sealed interface SyncResult {
    data object Success : SyncResult

    data object Retry : SyncResult

    data object Failure : SyncResult
}
