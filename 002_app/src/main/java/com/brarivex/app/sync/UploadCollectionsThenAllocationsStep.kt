/*
 * Wraps the orchestrator's collections-then-allocations upload as a sync step and returns its
 * result unchanged.
 */
package com.brarivex.app.sync

internal suspend fun uploadCollectionsThenAllocationsStep(orchestrator: MobileSyncOrchestrator): SyncResult =
    orchestrator.uploadCollectionsThenAllocations()
