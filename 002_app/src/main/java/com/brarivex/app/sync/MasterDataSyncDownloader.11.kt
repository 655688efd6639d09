package com.brarivex.app.sync

import com.brarivex.app.contracts.network.EmployeeSyncDownloadResponse
import com.brarivex.app.contracts.network.ItemSyncDownloadResponse
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * Downloads master data since the stored sync cursor, stores it locally and advances the cursor.
 */
class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val masterDataDao: MasterDataDao,
    private val itemDao: ItemDao,
    private val crashReporter: CrashReporter
) {
    internal suspend fun downloadEmployees(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_EMPLOYEES) {
        val since = cursorProvider.get("sync_cursor_employees")
        // baseUrl is joined with no separator, so it must end with "/".
        val res = client.get("${baseUrl}sync/employees?since=$since").body<EmployeeSyncDownloadResponse>()

        masterDataDao.insertEmployees(res.employees.map { it.toEntity() })
        // The cursor moves only after the insert returns. If the insert throws, the next run asks
        // again from the old cursor, so the insert may see rows it already stored.
        cursorProvider.set("sync_cursor_employees", res.nextSince)
        SyncResult.Success
    }

    internal suspend fun downloadItems(): SyncResult = safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ITEMS) {
        val since = cursorProvider.get("sync_cursor_items")
        val res = client.get("${baseUrl}sync/items?since=$since").body<ItemSyncDownloadResponse>()

        itemDao.insertItems(res.items.map { it.toEntity() })
        // As with employees, rows are stored before the cursor moves.
        cursorProvider.set("sync_cursor_items", res.nextSince)
        SyncResult.Success
    }
}
