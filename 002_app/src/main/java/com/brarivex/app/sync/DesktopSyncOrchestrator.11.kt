package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.VanLoadInvoiceWithItemsEntry
import com.brarivex.app.contracts.network.VanLoadWithChildrenEntry
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.entity.toDto
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val vanLoadDao: VanLoadDao,
    private val crashReporter: CrashReporter,
) {
    /** Upload pending van loads with their full breakdown. */
    private suspend fun uploadVanLoads(): SyncResult {
        val pendingLoads = vanLoadDao.getPendingSyncVanLoads()
        // No pending loads counts as success and changes no status.
        if (pendingLoads.isEmpty()) return SyncResult.Success

        val loadIds = pendingLoads.map { it.id }

        // Fetch all breakdown data in batch
        val allLoadInvoices = vanLoadDao.getInvoiceLinksForLoads(loadIds)
        val invoicesByLoadId = allLoadInvoices.groupBy { it.vanLoadId }

        val allLoadInvoiceItems = vanLoadDao.getCarriedItemsForLoads(loadIds)
        val itemsByLoadInvoiceId = allLoadInvoiceItems.groupBy { it.vanLoadInvoiceId }

        // Build composite DTOs
        val items = pendingLoads.map { load ->
            val loadDto = load.toDto()
            // A load with no invoice links is still sent, with an empty invoice list.
            val invoices = invoicesByLoadId[load.id] ?: emptyList()

            VanLoadWithChildrenEntry(
                loadDto,
                invoices.map { invoice ->
                    val invoiceDto = invoice.toDto()
                    val invoiceItems = itemsByLoadInvoiceId[invoice.id] ?: emptyList()
                    VanLoadInvoiceWithItemsEntry(
                        invoiceDto,
                        invoiceItems.map { it.toDto() },
                    )
                },
            )
        }

        // Loads are marked IN_PROGRESS before the upload; if the process stops before the next
        // status write, they remain IN_PROGRESS.
        vanLoadDao.markVanLoadSyncStatus(loadIds, SyncStatus.IN_PROGRESS)

        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_VAN_LOADS) {
            apiService.uploadVanLoads(items)
        }

        // All-or-nothing: one failed call returns every load in the batch to PENDING, so the whole
        // set is re-uploaded on Retry.
        vanLoadDao.markVanLoadSyncStatus(loadIds, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

}
