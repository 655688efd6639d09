package com.brarivex.app.sync

import com.brarivex.app.contracts.network.CompanySyncDownloadResponse
import com.brarivex.app.contracts.network.RouteSyncDownloadResponse
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * Routes and companies each keep their own cursor key, so they advance independently and a failure
 * in one leaves the other untouched.
 */
class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val routeDao: RouteDao,
    private val masterDataDao: MasterDataDao,
    private val crashReporter: CrashReporter,
) {

    /**
     * Download route updates made after the stored cursor, store them and
     * advance the cursor to the server's next value.
     */
    suspend fun downloadRoutes(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ROUTES) {
        val since = cursorProvider.get("sync_cursor_routes")
        val response: RouteSyncDownloadResponse = client.get(
            baseUrl + "sync/routes?since=" + since
        ).body()

        routeDao.insertRoutes(response.routes.map { it.toEntity() })
        // The cursor moves only after the rows are stored, so if the insert throws, the next run
        // fetches the same updates again.
        cursorProvider.set("sync_cursor_routes", response.nextSince)
        SyncResult.Success
    }

    /**
     * Download company updates made after the stored cursor, store them
     * replacing local rows and advance the cursor.
     */
    suspend fun downloadCompanies(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_COMPANIES) {
        val since = cursorProvider.get("sync_cursor_companies")
        val response: CompanySyncDownloadResponse = client.get(
            baseUrl + "sync/companies?since=" + since
        ).body()

        masterDataDao.insertCompaniesReplacingLocal(response.companies.map { it.toEntity() })
        // Same order as routes: store first, then move the cursor, so a failed write is fetched
        // again from the old cursor.
        cursorProvider.set("sync_cursor_companies", response.nextSince)
        SyncResult.Success
    }

}
