/*
 * Full-sync order upload that returns the SyncResult of the orchestrator's uploadOrders call as
 * is.
 */
package com.brarivex.app.sync

suspend fun fullSyncUploadOrders(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.uploadOrders()
