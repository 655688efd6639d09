/*
 * Delegates to the orchestrator's item upload and returns its SyncResult as is; callers need a
 * coroutine.
 */
package com.brarivex.app.sync

internal suspend fun DesktopSyncOrchestrator.uploadItemsStep(): SyncResult = uploadItems()
