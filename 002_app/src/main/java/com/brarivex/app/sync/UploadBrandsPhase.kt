/*
 * Calling this phase uploads brands through the orchestrator and returns its SyncResult.
 */
package com.brarivex.app.sync

internal class UploadBrandsPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.uploadBrands()
    }
}
