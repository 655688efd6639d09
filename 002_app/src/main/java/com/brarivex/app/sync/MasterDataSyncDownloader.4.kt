package com.brarivex.app.sync

import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import com.brarivex.app.contracts.network.InvoicesSyncDownloadResponse
import com.brarivex.app.contracts.network.OrdersSyncDownloadResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet

/**
 * Pulls order and invoice changes from the server in pages keyed by a stored cursor, one cursor
 * per data type.
 */
class MasterDataSyncDownloader(
    private val client: HttpClient,
    private val baseUrl: String,
    private val cursorProvider: SyncCursorProvider,
    private val orderDao: OrderDao,
    private val transactionDao: TransactionDao,
    private val crashReporter: CrashReporter
) {

    // Downloads orders changed since the stored cursor, stores them with their items
    // and advances the cursor.
    suspend fun downloadOrders(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_ORDERS) {
            val since = cursorProvider.get("sync_cursor_orders")
            // baseUrl is joined with no separator, so it must end with "/".
            val statement = client.prepareGet("${baseUrl}sync/orders?since=$since")
            val response = statement.execute()
            val body: OrdersSyncDownloadResponse = response.body()
            // Each order is paired with its own items so the DAO receives them together.
            val entities = body.orders.map { op ->
                op.order.toEntity() to op.items.map { it.toEntity() }
            }
            orderDao.insertCompleteOrders(entities)
            // The cursor moves only after the insert returns; if anything above throws, the stored
            // cursor is unchanged and the next run requests the same range again.
            cursorProvider.set("sync_cursor_orders", body.nextSince)
            SyncResult.Success
        }

    // Downloads invoices changed since the stored cursor, stores them with their items
    // and advances the cursor.
    suspend fun downloadInvoices(): SyncResult =
        safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_INVOICES) {
            val since = cursorProvider.get("sync_cursor_invoices")
            val statement = client.prepareGet("${baseUrl}sync/invoices?since=$since")
            val response = statement.execute()
            val body: InvoicesSyncDownloadResponse = response.body()
            val entities = body.invoices.map { iop ->
                iop.invoice.toEntity() to iop.items.map { it.toEntity() }
            }
            transactionDao.insertCompleteInvoicesFromSync(entities)
            // Same ordering as for orders: the cursor advances only after the insert.
            cursorProvider.set("sync_cursor_invoices", body.nextSince)
            SyncResult.Success
        }

}
