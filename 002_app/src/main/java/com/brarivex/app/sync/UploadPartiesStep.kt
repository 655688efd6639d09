/*
 * Exposes the orchestrator's party upload as an internal suspend step, with its SyncResult
 * unchanged.
 */
package com.brarivex.app.sync

internal suspend fun DesktopSyncOrchestrator.uploadPartiesStep(): SyncResult = uploadParties()
