/*
 * Micro-sync invoice step that makes the same downloadInvoicesThenVanLoads call as
 * fullSyncDownloadInvoices and returns its result.
 */
package com.brarivex.app.sync

suspend fun microSyncDownloadInvoices(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.downloadInvoicesThenVanLoads()
