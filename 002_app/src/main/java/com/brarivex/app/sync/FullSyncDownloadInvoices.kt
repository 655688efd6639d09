/*
 * Suspends on the orchestrator's downloadInvoicesThenVanLoads and returns that SyncResult;
 * microSyncDownloadInvoices makes the same call.
 */
package com.brarivex.app.sync

suspend fun fullSyncDownloadInvoices(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.downloadInvoicesThenVanLoads()
