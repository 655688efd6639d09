/*
 * Runs the orchestrator's supplier payments download when invoked, returning its SyncResult
 * unchanged.
 */
package com.brarivex.app.sync

internal class DownloadSupplierPaymentsPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.downloadSupplierPayments()
    }
}
