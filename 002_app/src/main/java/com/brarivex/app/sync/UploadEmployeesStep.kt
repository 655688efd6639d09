/*
 * Wraps the orchestrator's employee upload as a module-internal step, passing its SyncResult
 * straight through.
 */
package com.brarivex.app.sync

internal suspend fun DesktopSyncOrchestrator.uploadEmployeesStep(): SyncResult = uploadEmployees()
