package com.brarivex.app.sync

import com.brarivex.app.contracts.network.CategorySyncDownloadResponse
import com.brarivex.app.contracts.network.PaymentAllocationsSyncDownloadResponse
import com.brarivex.app.database.dao.CategoryDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val categoryDao: CategoryDao,
    private val paymentAllocationDao: PaymentAllocationDao,
    private val crashReporter: CrashReporter
) {

    /**
     * Each stream keeps its own cursor key, so categories and payment allocations advance
     * independently.
     */
    companion object {
        private const val CURSOR_CATEGORIES = "sync_cursor_categories"
        private const val CURSOR_PAYMENT_ALLOCATIONS = "sync_cursor_payment_allocations"
    }

    suspend fun downloadPaymentAllocations(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_PAYMENT_ALLOCATIONS) {
        val since = cursorProvider.get(CURSOR_PAYMENT_ALLOCATIONS)
        // baseUrl is joined with no separator, so it must end with "/".
        val response = client.get("${baseUrl}sync/payment-allocations?since=$since")
            .body<PaymentAllocationsSyncDownloadResponse>()

        val entities = response.allocations.map { it.toEntity() }
        paymentAllocationDao.insertAllocationsFromSync(entities)
        // The cursor moves only after the insert returns, so a failed insert leaves the old cursor
        // and the next run downloads the same page again.
        cursorProvider.set(CURSOR_PAYMENT_ALLOCATIONS, response.nextSince)

        SyncResult.Success
    }

    /**
     * Same fetch, store, then advance-cursor order as payment allocations.
     */
    internal suspend fun downloadCategories(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_CATEGORIES) {
        val since = cursorProvider.get(CURSOR_CATEGORIES)
        val response = client.get("${baseUrl}sync/categories?since=$since")
            .body<CategorySyncDownloadResponse>()

        val entities = response.categories.map { it.toEntity() }
        categoryDao.insertCategories(entities)
        cursorProvider.set(CURSOR_CATEGORIES, response.nextSince)

        SyncResult.Success
    }
}
