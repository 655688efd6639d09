/*
 * Full-sync visit upload that returns the SyncResult of the orchestrator's uploadVisits call as
 * is.
 */
package com.brarivex.app.sync

suspend fun fullSyncUploadVisits(orchestrator: MobileSyncOrchestrator): SyncResult = orchestrator.uploadVisits()
