/*
 * Runs the orchestrator's expenses download when invoked, passing back its SyncResult.
 */
package com.brarivex.app.sync

internal class DownloadExpensesPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.downloadExpenses()
    }
}
