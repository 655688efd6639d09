/*
 * Runs the orchestrator's visits download when invoked, passing back its SyncResult.
 */
package com.brarivex.app.sync

internal class DownloadVisitsPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.downloadVisits()
    }
}
