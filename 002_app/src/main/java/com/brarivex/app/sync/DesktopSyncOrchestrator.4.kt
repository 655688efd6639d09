package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

// Each upload routine marks pending rows as in progress, sends them and records the outcome.
class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val brandDao: BrandDao,
    private val priceTierDao: PriceTierDao,
    private val schemeDao: SchemeDao,
    private val crashReporter: CrashReporter
) {

    private suspend fun uploadBrands(): SyncResult {
        val pending = brandDao.getPendingSyncBrands()
        // An empty batch sends no request and counts as success.
        if (pending.isEmpty()) return SyncResult.Success

        // Only the ids from this snapshot are marked, so rows that become pending during the
        // upload keep their own status.
        val brandIds = pending.map { it.id }
        // Rows are flagged before the network call so the same batch is not queued twice while the
        // upload is running.
        brandDao.markBrandSyncStatus(brandIds, SyncStatus.IN_PROGRESS)

        val phase = SyncPhase.UPLOAD_BRANDS
        val success = safeApiCall(false, crashReporter, phase) {
            apiService.uploadBrands(pending)
        }

        // A failed upload puts the rows back to PENDING rather than leaving them IN_PROGRESS, so a
        // later run can pick them up again.
        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        brandDao.markBrandSyncStatus(brandIds, status)

        // Retry tells the caller the batch stays pending.
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadPriceTiers(): SyncResult {
        val pending = priceTierDao.getPendingSyncPriceTiers()
        if (pending.isEmpty()) return SyncResult.Success

        val tierIds = pending.map { it.id }
        priceTierDao.markPriceTierSyncStatus(tierIds, SyncStatus.IN_PROGRESS)

        val phase = SyncPhase.UPLOAD_PRICE_TIERS
        val success = safeApiCall(false, crashReporter, phase) {
            apiService.uploadPriceTiers(pending)
        }

        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        priceTierDao.markPriceTierSyncStatus(tierIds, status)

        return if (success) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadSchemes(): SyncResult {
        val pending = schemeDao.getPendingSyncSchemes()
        if (pending.isEmpty()) return SyncResult.Success

        val schemeIds = pending.map { it.id }
        schemeDao.markSchemeSyncStatus(schemeIds, SyncStatus.IN_PROGRESS)

        val phase = SyncPhase.UPLOAD_SCHEMES
        val success = safeApiCall(false, crashReporter, phase) {
            apiService.uploadSchemes(pending)
        }

        val status = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        schemeDao.markSchemeSyncStatus(schemeIds, status)

        return if (success) SyncResult.Success else SyncResult.Retry
    }

}
