/*
 * Runs the orchestrator's collections download as one sync step and returns its result.
 */
package com.brarivex.app.sync

internal suspend fun downloadCollectionsStep(orchestrator: MobileSyncOrchestrator): SyncResult =
    orchestrator.downloadCollections()
