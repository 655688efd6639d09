package com.brarivex.app.sync

import com.brarivex.app.contracts.network.SchemeApplicationSyncDownloadResponse
import com.brarivex.app.contracts.network.SchemeItemSyncDownloadResponse
import com.brarivex.app.database.dao.SchemeApplicationDao
import com.brarivex.app.database.dao.SchemeItemDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

// Pulls scheme items and scheme applications from the sync endpoint,
// stores them, and advances their cursors.
class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,

    private val schemeItemDao: SchemeItemDao,
    private val schemeApplicationDao: SchemeApplicationDao,

    private val crashReporter: CrashReporter,
) {

    private suspend fun downloadSchemeItems(): SyncResult {
        return safeApiCall(
            SyncResult.Retry,
            crashReporter,
            SyncPhase.DOWNLOAD_SCHEME_ITEMS
        ) {
            val since = cursorProvider.get("sync_cursor_scheme_items")

            // baseUrl is joined with no separator, so it must end in "/". For example, "api/"
            // gives "api/sync/scheme-items?since=...".
            val response = client.get(
                urlString = "${baseUrl}sync/scheme-items?since=$since"
            ).body<SchemeItemSyncDownloadResponse>()

            schemeItemDao.insertSchemeItems(
                response.schemeItems.map { it.toEntity() }
            )

            // The cursor moves only after the insert returns. If the insert throws, the old cursor
            // stays and the next run asks for the same batch again.
            cursorProvider.set(
                "sync_cursor_scheme_items",
                response.nextSince
            )

            SyncResult.Success
        }
    }

    private suspend fun downloadSchemeApplications(): SyncResult {
        return safeApiCall(
            SyncResult.Retry,
            crashReporter,
            SyncPhase.DOWNLOAD_SCHEME_APPLICATIONS
        ) {
            val since = cursorProvider.get("sync_cursor_scheme_applications")

            val response = client.get(
                urlString = "${baseUrl}sync/scheme-applications?since=$since"
            ).body<SchemeApplicationSyncDownloadResponse>()

            schemeApplicationDao.insertApplications(
                response.schemeApplications.map { it.toEntity() }
            )

            // As with scheme items, the cursor is saved after the insert, so a failed insert
            // leaves it unchanged.
            cursorProvider.set(
                "sync_cursor_scheme_applications",
                response.nextSince
            )

            SyncResult.Success
        }
    }

}
