/*
 * Sync step that downloads payment allocations through the orchestrator's master-data downloader.
 */
package com.brarivex.app.sync

internal suspend fun downloadPaymentAllocationsStep(orchestrator: MobileSyncOrchestrator): SyncResult =
    orchestrator.masterDataDownloader.downloadPaymentAllocations()
