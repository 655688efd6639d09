package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val fieldCollectionDao: FieldCollectionDao,
    internal val masterDataDownloader: MasterDataSyncDownloader,
    private val crashReporter: CrashReporter
) {

    // ── Upload ──

    /**
     * Uploads a batch of pending collections.
     */
    private suspend fun uploadCollections(): SyncResult {
        val pending = fieldCollectionDao.getPendingSyncCollections()
        // With nothing pending, no status change or API call happens.
        if (pending.isEmpty()) {
            return SyncResult.Success
        }

        // ✅ STEP 1: Mark as IN_PROGRESS
        fieldCollectionDao.markCollectionSyncStatus(pending.map { it.id }, SyncStatus.IN_PROGRESS)

        // ✅ STEP 2: Upload
        val success = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_COLLECTIONS
        ) {
            apiService.uploadCollections(pending)
        }

        // ✅ STEP 3: Update Status (failed uploads go back to PENDING for retry)
        val finalStatus = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        // Every id marked IN_PROGRESS above is set back, either SYNCED or PENDING, so no row is
        // left IN_PROGRESS.
        fieldCollectionDao.markCollectionSyncStatus(pending.map { it.id }, finalStatus)

        if (!success) {
             return SyncResult.Retry
        }

        return SyncResult.Success
    }

    // ── Download orchestration (priority order) ──

    /**
     * Executes all download phases in priority order.
     *
     * A failure in phase 1 or 2 stops the download. Invoices and adjustments
     * are skipped when batches fail, and van loads are skipped when invoices
     * fail; the failing result is carried over in their place.
     */
    private suspend fun downloadPhase(): SyncResult {
        val p1 = masterDataDownloader.downloadPhase1()
        if (p1 != SyncResult.Success) return p1

        val p2 = masterDataDownloader.downloadPhase2()
        if (p2 != SyncResult.Success) return p2

        val p3 = masterDataDownloader.downloadBatches()

        // Scheme children do not depend on the batch result and always run once phase 2 succeeds.
        val r8 = masterDataDownloader.downloadSchemeChildren()

        val r9 = if (p3 != SyncResult.Success) p3 else masterDataDownloader.downloadInvoices()

        val r10 = if (p3 != SyncResult.Success) p3 else downloadAdjustments()

        // If batches failed, r9 already holds p3, so van loads are skipped too and p3 is carried
        // over a third time.
        val r11 = if (r9 != SyncResult.Success) r9 else masterDataDownloader.downloadVanLoads()

        // Txn Parts 1-6 Parallel
        val txn1 = coroutineScope {
            // Spawning all 6 transaction parts concurrently
            val tasks = arrayOf(
                async { downloadTransactionPart1() },
                async { downloadTransactionPart2() },
                async { downloadTransactionPart3() },
                async { downloadTransactionPart4() },
                async { downloadTransactionPart5() },
                async { downloadTransactionPart6() }
            )
            // Transaction parts run even when batches, invoices or van loads failed.
            // coroutineScope waits for all six, and if one throws, the others are cancelled and
            // the exception leaves downloadPhase.
            awaitAll(*tasks)
        }.aggregate()

        // A batch failure can appear up to four times here (p3, r9, r10, r11).
        return listOf(
            p1, p2, p3, r8, r9, r10, r11, txn1
        ).aggregate()
    }

}
