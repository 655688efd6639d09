/*
 * Wraps the orchestrator's route upload as a step, returning its SyncResult without changes.
 */
package com.brarivex.app.sync

internal suspend fun DesktopSyncOrchestrator.uploadRoutesStep(): SyncResult = uploadRoutes()
