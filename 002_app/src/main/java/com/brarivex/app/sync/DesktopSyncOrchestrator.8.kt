package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.TransactionDao
import com.brarivex.app.network.DesktopApiService
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val transactionDao: TransactionDao
) {
    private suspend fun uploadInvoices(): SyncResult {
        val pending = transactionDao.getPendingSyncInvoices()
        if (pending.isEmpty()) return SyncResult.Success

        val invoiceIds = pending.map { it.id }
        // One query fetches items for all pending invoices; grouping by invoiceId avoids a lookup
        // per invoice.
        val itemsByInvoice = transactionDao.getInvoiceItemsForInvoices(invoiceIds)
            .groupBy { it.invoiceId }

        val results = mutableListOf<SyncResult>()
        for (invoice in pending) {
            val items = itemsByInvoice[invoice.id].orEmpty()
            // Every branch below replaces IN_PROGRESS, so a record never stays in that state after
            // this pass; cancellation resets it too.
            transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.IN_PROGRESS)
            try {
                val response = apiService.uploadInvoice(invoice, items)
                val status = response.status
                if (status.isSuccess()) {
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.SYNCED)
                    // Clears any reason left from an earlier FAILED attempt.
                    transactionDao.setInvoiceSyncFailureReason(invoice.id, null)
                    results.add(SyncResult.Success)
                } else if (status == HttpStatusCode.Unauthorized) {
                    // 401 is caught before the general 4xx range so it stays PENDING and is
                    // retried, not stored as FAILED.
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                    results.add(SyncResult.Retry)
                } else if (status.value in 400..499) {
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.FAILED)
                    transactionDao.setInvoiceSyncFailureReason(invoice.id, response.reason)
                    // A rejected record is stored as FAILED and counted as Success, so it is not retried.
                    results.add(SyncResult.Success)
                } else {
                    transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                    results.add(SyncResult.Retry)
                }
            } catch (e: CancellationException) {
                // Put the record back to PENDING so it isn't left IN_PROGRESS,
                // then rethrow the cancellation.
                transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                throw e
            } catch (e: Exception) {
                // Any other error marks only this invoice for retry; the loop continues with the
                // rest.
                transactionDao.markInvoiceAndItemsSyncStatus(invoice.id, SyncStatus.PENDING)
                results.add(SyncResult.Retry)
            }
        }
        return aggregate(results)
    }

}
