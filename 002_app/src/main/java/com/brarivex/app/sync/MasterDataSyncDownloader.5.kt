package com.brarivex.app.sync

import com.brarivex.app.contracts.network.VanLoadsSyncDownloadResponse
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url

class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val vanLoadDao: VanLoadDao,
    private val crashReporter: CrashReporter
) {
    // Downloads van loads changed since the stored cursor, stores them with their
    // invoices and invoice items, then advances the cursor.
    suspend fun downloadVanLoads(): SyncResult {
        return safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_VAN_LOADS) {
            val since = cursorProvider.get("sync_cursor_van_loads")
            val response: VanLoadsSyncDownloadResponse = client.get {
                url("${baseUrl}sync/van-loads?since=$since")
            }.body()

            vanLoadDao.insertVanLoadsFromSync(response.vanLoads.map { it.vanLoad.toEntity() })
            
            // Invoices from every van load are flattened so each table gets one batch insert. An
            // empty vanLoads list gives empty batches.
            val flatInvoices = response.vanLoads.flatMap { it.invoices }
            vanLoadDao.insertVanLoadInvoicesFromSync(flatInvoices.map { it.vanLoadInvoice.toEntity() })

            vanLoadDao.insertVanLoadInvoiceItemsFromSync(flatInvoices.flatMap { it.items.map { item -> item.toEntity() } })

            // Set only after all three inserts return. If any of them throws, the stored cursor
            // stays unchanged and the next run downloads the same changes again, so those inserts
            // can receive repeated rows.
            cursorProvider.set("sync_cursor_van_loads", response.nextSince)
            SyncResult.Success
        }
    }
}
