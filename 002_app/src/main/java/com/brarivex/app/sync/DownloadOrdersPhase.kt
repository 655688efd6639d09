/*
 * Invoking delegates the order download to the orchestrator's masterDataDownloader, returning its
 * SyncResult.
 */
package com.brarivex.app.sync

internal class DownloadOrdersPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.masterDataDownloader.downloadOrders()
    }
}
