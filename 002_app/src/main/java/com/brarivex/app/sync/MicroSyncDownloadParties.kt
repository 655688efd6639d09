/*
 * Micro-sync step that forwards to masterDataDownloader.downloadParties and returns its SyncResult
 * to the caller.
 */
package com.brarivex.app.sync

suspend fun microSyncDownloadParties(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.masterDataDownloader.downloadParties()
