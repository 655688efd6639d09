package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

// Suspend routines that upload pending routes, companies and employees to the desktop API
// and then record their sync status in the local database.
class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val masterDataDao: MasterDataDao,
    private val routeDao: RouteDao,
    private val crashReporter: CrashReporter
) {

    /**
     * Upload Routes (Mobile → Desktop) — PUSH direction.
     * Pending routes are marked [SyncStatus.IN_PROGRESS] before the upload, then
     * [SyncStatus.SYNCED] on success or back to [SyncStatus.PENDING] on failure.
     */
    suspend fun uploadRoutes(): SyncResult {
        val pendingRoutes = routeDao.getPendingSyncRoutes()
        // An empty batch counts as success, with no database write or API call.
        if (pendingRoutes.isEmpty()) return SyncResult.Success
        // Both status writes use this one id list, so rows that become pending during the upload
        // keep their status for a later run.
        val ids = pendingRoutes.map { it.id }
        // Rows are flagged IN_PROGRESS while the call runs; if the process stops before the second
        // status write, they stay IN_PROGRESS.
        routeDao.markRouteSyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_ROUTES) { apiService.uploadRoutes(pendingRoutes) }
        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        // A failed upload returns every row to PENDING, so the next run resends the whole batch.
        routeDao.markRouteSyncStatus(ids, status)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /**
     * Upload Companies (Mobile -> Desktop) -- PUSH direction.
     */
    suspend fun uploadCompanies(): SyncResult {
        val pending = masterDataDao.getPendingSyncCompanies()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        // Same status sequence as uploadRoutes.
        masterDataDao.markCompanySyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_COMPANIES) { apiService.uploadCompanies(pending) }
        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        masterDataDao.markCompanySyncStatus(ids, status)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    /**
     * Upload Employees (Mobile -> Desktop) -- PUSH direction.
     */
    suspend fun uploadEmployees(): SyncResult {
        val pending = masterDataDao.getPendingSyncEmployees()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        masterDataDao.markEmployeeSyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_EMPLOYEES) { apiService.uploadEmployees(pending) }
        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        masterDataDao.markEmployeeSyncStatus(ids, status)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

}
