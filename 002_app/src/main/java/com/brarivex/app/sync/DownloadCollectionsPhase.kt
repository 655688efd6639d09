/*
 * Runs the orchestrator's collections download when invoked, returning its SyncResult unchanged.
 */
package com.brarivex.app.sync

internal class DownloadCollectionsPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.downloadCollections()
    }
}
