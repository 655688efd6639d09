/*
 * Calling this phase uploads schemes through the orchestrator and returns its SyncResult.
 */
package com.brarivex.app.sync

internal class UploadSchemesPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.uploadSchemes()
    }
}
