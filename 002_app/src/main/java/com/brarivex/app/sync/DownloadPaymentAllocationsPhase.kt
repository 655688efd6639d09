/*
 * Invoking delegates the payment allocation download to the orchestrator's masterDataDownloader
 * and returns its SyncResult unchanged.
 */
package com.brarivex.app.sync

internal class DownloadPaymentAllocationsPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.masterDataDownloader.downloadPaymentAllocations()
    }
}
