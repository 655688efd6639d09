/*
 * Micro-sync order step that makes the same masterDataDownloader.downloadOrders call as
 * fullSyncDownloadOrders and returns its result.
 */
package com.brarivex.app.sync

suspend fun microSyncDownloadOrders(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.masterDataDownloader.downloadOrders()
