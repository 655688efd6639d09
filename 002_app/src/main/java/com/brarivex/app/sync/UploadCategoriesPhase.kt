/*
 * Calling this phase uploads categories through the orchestrator, returning its SyncResult.
 */
package com.brarivex.app.sync

internal class UploadCategoriesPhase(private val orchestrator: DesktopSyncOrchestrator) {
    suspend operator fun invoke(): SyncResult {
        return orchestrator.uploadCategories()
    }
}
