package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

/*
 * Uploads pending scheme slabs, scheme items and scheme applications to the desktop API,
 * marking each batch as in progress first and then recording its final sync status in
 * the local database.
 */
class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val schemeSlabDao: SchemeSlabDao,
    private val schemeItemDao: SchemeItemDao,
    private val schemeApplicationDao: SchemeApplicationDao,
    private val crashReporter: CrashReporter,
) {
    /**
     * Uploads every pending slab as one batch. The item and application uploads below follow the
     * same steps, each with its own DAO and sync phase.
     */
    private suspend fun uploadSchemeSlabs(): SyncResult {
        val pending = schemeSlabDao.getPendingSyncSlabs()
        // With nothing pending, no API call or status write happens, and the result counts as
        // success.
        if (pending.isEmpty()) return SyncResult.Success
        schemeSlabDao.markSlabSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_SCHEME_SLABS) { apiService.uploadSchemeSlabs(pending) }
        // Only the ids read above are updated, so rows that become pending during the upload keep
        // their own status. On failure the batch goes back to PENDING, so the next run sends it
        // again.
        schemeSlabDao.markSlabSyncStatus(pending.map { it.id }, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        // Retry means at least this batch failed and is still pending.
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadSchemeItems(): SyncResult {
        val pending = schemeItemDao.getPendingSyncSchemeItems()
        if (pending.isEmpty()) return SyncResult.Success
        schemeItemDao.markSchemeItemSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_SCHEME_ITEMS) { apiService.uploadSchemeItems(pending) }
        schemeItemDao.markSchemeItemSyncStatus(pending.map { it.id }, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadSchemeApplications(): SyncResult {
        val pending = schemeApplicationDao.getPendingSyncApplications()
        if (pending.isEmpty()) return SyncResult.Success
        schemeApplicationDao.markApplicationSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_SCHEME_APPLICATIONS) { apiService.uploadSchemeApplications(pending) }
        schemeApplicationDao.markApplicationSyncStatus(pending.map { it.id }, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }
}
