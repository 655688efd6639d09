package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.PriceTierSlabDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val categoryDao: CategoryDao,
    private val priceTierSlabDao: PriceTierSlabDao,
    private val crashReporter: CrashReporter
) {

    /**
     * These four uploads run one after another in this order, and all four run even if an earlier
     * one fails; aggregate combines their results.
     */
    private suspend fun uploadSchemeChildren(): SyncResult {
        val tierSlabResult  = uploadPriceTierSlabs()
        val slabUpload      = uploadSchemeSlabs()
        val itemUpload      = uploadSchemeItems()
        val appUpload       = uploadSchemeApplications()
        return aggregate(listOf(tierSlabResult, slabUpload, itemUpload, appUpload))
    }

    private suspend fun uploadPriceTierSlabs(): SyncResult {
        val pending = priceTierSlabDao.getPendingSyncSlabs()
        // With nothing pending, no API call is made.
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        // The whole batch is flagged IN_PROGRESS before the network call, and the same ids are
        // resolved afterwards to SYNCED, or back to PENDING so the next run retries them.
        priceTierSlabDao.markSlabSyncStatus(ids, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_PRICE_TIER_SLABS) {
            apiService.uploadPriceTierSlabs(pending)
        }
        priceTierSlabDao.markSlabSyncStatus(ids, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

    // Both uploads run concurrently; their results are combined afterwards.
    private suspend fun uploadPhase2(): SyncResult = aggregate(coroutineScope {
        // coroutineScope waits for both uploads; an exception from either cancels the other.
        awaitAll(
            async { uploadCategories() },
            async { uploadSchemeChildren() }
        )
    })

    private suspend fun uploadCategories(): SyncResult {
        val pending = categoryDao.getPendingSyncCategories()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        categoryDao.markCategorySyncStatus(ids, SyncStatus.IN_PROGRESS)
        val ok = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_CATEGORIES) {
            apiService.uploadCategories(pending)
        }
        categoryDao.markCategorySyncStatus(ids, if (ok) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (ok) SyncResult.Success else SyncResult.Retry
    }

}
