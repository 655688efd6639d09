/*
 * Full-sync step that suspends on the orchestrator's downloadCollections and returns its
 * SyncResult as is.
 */
package com.brarivex.app.sync

suspend fun fullSyncDownloadCollections(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.downloadCollections()
