package com.brarivex.app.sync

import com.brarivex.app.contracts.network.BrandSyncDownloadResponse
import com.brarivex.app.contracts.network.PriceTierSyncDownloadResponse
import com.brarivex.app.database.dao.BrandDao
import com.brarivex.app.database.dao.PriceTierDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

// Downloads brand and price tier master data from the server, stores it locally,
// and saves the sync cursor for each.
class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val brandDao: BrandDao,
    private val priceTierDao: PriceTierDao,
    private val crashReporter: CrashReporter
) {
    companion object {
        /**
         * Each data set keeps its own cursor. Renaming a key leaves the saved cursor behind under
         * the old name.
         */
        private const val KEY_BRANDS = "sync_cursor_brands"
        private const val KEY_PRICE_TIERS = "sync_cursor_price_tiers"
    }

    /**
     * Downloads Brands since the last sync cursor saved locally.
     * If successful, persists new cursor.
     */
    suspend fun downloadBrands(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_BRANDS) {
            val since = cursorProvider.get(KEY_BRANDS)
            // baseUrl is joined with no separator, so it must end with a slash.
            val downloadResp: BrandSyncDownloadResponse =
                client.get("${baseUrl}sync/brands?since=$since").body()

            brandDao.insertBrands(downloadResp.brands.map { it.toEntity() })
            // The cursor is saved only after the rows are stored, so if the insert throws, the
            // next call asks for the same range again.
            cursorProvider.set(KEY_BRANDS, downloadResp.nextSince)

            SyncResult.Success
        }

    /**
     * Downloads Price Tiers since the last sync cursor saved locally.
     * If successful, persists new cursor.
     */
    suspend fun downloadPriceTiers(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_PRICE_TIERS) {
            val since = cursorProvider.get(KEY_PRICE_TIERS)
            val downloadResp: PriceTierSyncDownloadResponse =
                client.get("${baseUrl}sync/price-tiers?since=$since").body()

            priceTierDao.insertPriceTiers(downloadResp.priceTiers.map { it.toEntity() })
            // Same order as brands: store the rows first, then advance the cursor.
            cursorProvider.set(KEY_PRICE_TIERS, downloadResp.nextSince)

            SyncResult.Success
        }
}
