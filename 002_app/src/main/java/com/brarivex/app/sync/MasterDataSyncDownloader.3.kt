package com.brarivex.app.sync

import com.brarivex.app.contracts.network.BatchSyncDownloadResponse
import com.brarivex.app.contracts.network.PartySyncDownloadResponse
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * Downloads batches and parties incrementally. Each kind keeps its own cursor key, so one can
 * advance while the other stays behind. baseUrl is joined without a separator, so it must end with
 * "/".
 */
class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val masterDataDao: MasterDataDao,
    private val batchDao: BatchDao,
    private val crashReporter: CrashReporter,
) {
    // -------------------------------------------------------------------------
    // Batch sync
    // -------------------------------------------------------------------------

    suspend fun downloadBatches(): SyncResult = safeApiCall(
        fallback = SyncResult.Retry,
        crashReporter = crashReporter,
        syncPhase = SyncPhase.DOWNLOAD_BATCHES,
    ) {
        val since = cursorProvider.get("sync_cursor_batches")
        val response: BatchSyncDownloadResponse =
            client.get("${baseUrl}sync/batches?since=$since").body()
        // If storing fails, the cursor is not moved and the next run requests the same range
        // again, so rows may arrive twice.
        batchDao.insertBatches(response.batches.map { it.toEntity() })
        // The cursor only advances after the batches have been stored.
        cursorProvider.set("sync_cursor_batches", response.nextSince)
        // Reached only after both the insert and the cursor write have completed.
        SyncResult.Success
    }

    // -------------------------------------------------------------------------
    // Party sync
    // -------------------------------------------------------------------------

    suspend fun downloadParties(): SyncResult = safeApiCall(
        fallback = SyncResult.Retry,
        crashReporter = crashReporter,
        syncPhase = SyncPhase.DOWNLOAD_PARTIES,
    ) {
        // Same cursor scheme as batches, under a separate key.
        val since = cursorProvider.get("sync_cursor_parties")
        val response: PartySyncDownloadResponse =
            client.get("${baseUrl}sync/parties?since=$since").body()
        masterDataDao.insertParties(response.parties.map { it.toEntity() })
        // The cursor only advances after the parties have been stored.
        cursorProvider.set("sync_cursor_parties", response.nextSince)
        SyncResult.Success
    }
}
