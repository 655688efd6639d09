package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

/**
 * Sends pending items, parties and batches to the desktop API and then records
 * the resulting sync status for each of them.
 */
class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val masterDataDao: MasterDataDao,
    private val itemDao: ItemDao,
    private val batchDao: BatchDao,
    private val crashReporter: CrashReporter
) {

    // ────── Upload Methods (safeApiCall) ──────

    /** uploadItems – sends all pending items to the desktop. */
    private suspend fun uploadItems(): SyncResult {
        val items = itemDao.getPendingSyncItems()
        // An empty list needs no status change and no network call, so it counts as success.
        if (items.isEmpty()) return SyncResult.Success

        // Only these captured ids are re-marked after the call, so rows that become pending during
        // the upload keep their own status.
        val itemIds = items.map { it.id }
        // The rows are marked before the upload so they show as in progress while the call runs.
        itemDao.markItemSyncStatus(itemIds, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_ITEMS) { apiService.uploadItems(items) }
        // On failure the items go back to PENDING and the caller is told to retry later.
        itemDao.markItemSyncStatus(itemIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /** uploadParties – sends all pending parties to the desktop. */
    private suspend fun uploadParties(): SyncResult {
        val parties = masterDataDao.getPendingSyncAllParties()
        if (parties.isEmpty()) return SyncResult.Success

        val partyIds = parties.map { it.id }
        masterDataDao.markPartySyncStatus(partyIds, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_PARTIES) { apiService.uploadParties(parties) }
        // As with items, a failed upload returns the parties to PENDING and asks for a retry.
        masterDataDao.markPartySyncStatus(partyIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /** uploadBatches – sends all pending batches to the desktop. */
    private suspend fun uploadBatches(): SyncResult {
        val batches = batchDao.getPendingSyncBatches()
        if (batches.isEmpty()) return SyncResult.Success

        val batchIds = batches.map { it.id }
        batchDao.markBatchSyncStatus(batchIds, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_BATCHES) { apiService.uploadBatches(batches) }
        // Failed batches likewise go back to PENDING for the next attempt.
        batchDao.markBatchSyncStatus(batchIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

}
