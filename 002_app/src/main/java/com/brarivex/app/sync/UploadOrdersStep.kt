/*
 * Wraps the orchestrator's order upload as a sync step and returns its SyncResult unchanged.
 */
package com.brarivex.app.sync

internal suspend fun uploadOrdersStep(orchestrator: MobileSyncOrchestrator): SyncResult =
    orchestrator.uploadOrders()
