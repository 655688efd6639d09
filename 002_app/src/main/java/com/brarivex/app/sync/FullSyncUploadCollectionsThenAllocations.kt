/*
 * Suspends on the orchestrator's uploadCollectionsThenAllocations and returns its SyncResult with
 * nothing added around it.
 */
package com.brarivex.app.sync

suspend fun fullSyncUploadCollectionsThenAllocations(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.uploadCollectionsThenAllocations()
