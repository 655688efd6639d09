package com.brarivex.app.sync

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

// Each download step fetches one kind of remote record set, stores it locally,
// and then saves the new sync cursor.
class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val cursorProvider: SyncCursorProvider,
    private val supplierPaymentDao: SupplierPaymentDao,
    private val fieldCollectionDao: FieldCollectionDao,
    private val visitDao: VisitDao,
    private val adjustmentDao: AdjustmentDao,
    private val crashReporter: CrashReporter,
) {

    internal suspend fun downloadCollections(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_COLLECTIONS) {
        // Each record kind keeps its own cursor key, so one kind can move ahead while a failed
        // step leaves another where it was.
        val since = cursorProvider.get("sync_cursor_collections")
        val response = apiService.downloadCollections(since)
        fieldCollectionDao.insertCollections(response.collections.map { it.toEntity() })
        // The cursor moves only after the insert returns. If the insert throws, the next run asks
        // again from the old cursor and gets these records a second time.
        cursorProvider.set("sync_cursor_collections", response.nextSince)
        SyncResult.Success
    }

    internal suspend fun downloadVisits(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_VISITS) {
        // This follows the same read, insert, then advance order. The key read here must match the
        // key written below.
        val since = cursorProvider.get("sync_cursor_visits")
        val response = apiService.downloadVisits(since)
        visitDao.insertVisits(response.visits.map { it.toEntity() })
        cursorProvider.set("sync_cursor_visits", response.nextSince)
        SyncResult.Success
    }

    internal suspend fun downloadSupplierPayments(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_SUPPLIER_PAYMENTS) {
        val since = cursorProvider.get("sync_cursor_supplier_payments")
        val response = apiService.downloadSupplierPayments(since)
        supplierPaymentDao.insertPaymentsFromSync(response.payments.map { it.toEntity() })
        cursorProvider.set("sync_cursor_supplier_payments", response.nextSince)
        SyncResult.Success
    }

    private suspend fun downloadAdjustments(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ADJUSTMENTS) {
        val since = cursorProvider.get("sync_cursor_adjustments")
        val response = apiService.downloadAdjustments(since)
        adjustmentDao.insertAdjustmentsFromSync(response.adjustments.map { it.toEntity() })
        cursorProvider.set("sync_cursor_adjustments", response.nextSince)
        SyncResult.Success
    }
}
