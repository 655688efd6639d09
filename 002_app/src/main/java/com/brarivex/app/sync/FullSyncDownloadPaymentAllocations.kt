/*
 * Forwards to masterDataDownloader.downloadPaymentAllocations on the given orchestrator and
 * returns that SyncResult directly.
 */
package com.brarivex.app.sync

suspend fun fullSyncDownloadPaymentAllocations(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.masterDataDownloader.downloadPaymentAllocations()
