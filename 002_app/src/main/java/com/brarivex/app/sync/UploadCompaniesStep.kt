/*
 * Exposes the orchestrator's company upload as a suspend step, returning its SyncResult unchanged.
 */
package com.brarivex.app.sync

internal suspend fun DesktopSyncOrchestrator.uploadCompaniesStep(): SyncResult = uploadCompanies()
