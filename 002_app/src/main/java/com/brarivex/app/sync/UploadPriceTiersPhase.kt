/*
 * Calling this phase uploads price tiers through the orchestrator, returning its SyncResult.
 */
package com.brarivex.app.sync

internal class UploadPriceTiersPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.uploadPriceTiers()
    }
}
