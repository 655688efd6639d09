/*
 * Forwards to the orchestrator's masterDataDownloader.downloadOrders and returns its SyncResult;
 * microSyncDownloadOrders makes the identical call.
 */
package com.brarivex.app.sync

suspend fun fullSyncDownloadOrders(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.masterDataDownloader.downloadOrders()
