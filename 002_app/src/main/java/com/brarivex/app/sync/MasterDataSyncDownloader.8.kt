package com.brarivex.app.sync

import com.brarivex.app.contracts.network.SchemeSlabSyncDownloadResponse
import com.brarivex.app.contracts.network.SchemeSyncDownloadResponse
import com.brarivex.app.database.dao.SchemeDao
import com.brarivex.app.database.dao.SchemeSlabDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse

// Downloads scheme and scheme-slab master data from the server, stores it in the
// local database and saves the sync cursor for the next run.
class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val schemeDao: SchemeDao,
    private val schemeSlabDao: SchemeSlabDao,
    private val crashReporter: CrashReporter
) {
    companion object {
        /**
         * Each feed keeps its own cursor, so schemes and slabs advance independently. Renaming a
         * key loses the saved cursor under the old name.
         */
        const val KEY_SCHEMES = "sync_cursor_schemes"
        const val KEY_SCHEME_SLABS = "sync_cursor_scheme_slabs"
    }

    internal suspend fun downloadSchemes(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_SCHEMES) {
        val sinceAnchor = cursorProvider.get(KEY_SCHEMES)
        val resp: HttpResponse = client.get {
            // baseUrl is joined with no separator, so it must end with "/".
            url("${baseUrl}sync/schemes?since=$sinceAnchor")
        }
        val result: SchemeSyncDownloadResponse = resp.body()

        schemeDao.insertSchemes(result.schemes.map { it.toEntity() })
        // The cursor is saved only after the insert returns, so if the insert throws, the old
        // anchor stays and the next run fetches the same batch again.
        cursorProvider.set(KEY_SCHEMES, result.nextSince)
        SyncResult.Success
    }

    private suspend fun downloadSchemeSlabs(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_SCHEME_SLABS) {
        val sinceAnchor = cursorProvider.get(KEY_SCHEME_SLABS)
        val resp: HttpResponse = client.get {
            url("${baseUrl}sync/scheme-slabs?since=$sinceAnchor")
        }
        val result: SchemeSlabSyncDownloadResponse = resp.body()

        schemeSlabDao.insertSlabs(result.schemeSlabs.map { it.toEntity() })
        // Same order as for schemes: store the rows first, then move the cursor.
        cursorProvider.set(KEY_SCHEME_SLABS, result.nextSince)
        SyncResult.Success
    }
}
