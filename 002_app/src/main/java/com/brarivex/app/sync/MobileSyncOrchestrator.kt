/*
 * Runs the app's three sync modes (upload-only, micro and full) against the mobile API. Each mode
 * returns early when no session exists, resets rows left marked in-progress, checks the network,
 * and then uploads local changes before downloading master data. Uploads move rows from
 * IN_PROGRESS to SYNCED, PENDING or FAILED. Customer parties go first, and their failure stops the
 * upload steps behind them. Independent steps run in parallel through coroutineScope and async,
 * and their SyncResults are merged with aggregate. A run that does not end in Retry records a
 * contact time, and only a Success records a last-sync time.
 */
package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.BeatSequenceUpdateDto
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.licensing.MobileContactStore
import com.brarivex.app.network.MobileApiService
import com.brarivex.app.repository.CollectionProofUploader
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.SyncCursorProvider
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.OrderUploadRejected
import com.brarivex.app.telemetry.SyncPhase
import com.brarivex.app.telemetry.TelemetryEvent

import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

import java.util.concurrent.CancellationException

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class MobileSyncOrchestrator(
    private val apiService: MobileApiService,
    private val orderDao: OrderDao,
    private val fieldCollectionDao: FieldCollectionDao,
    private val collectionProofUploader: CollectionProofUploader,
    private val paymentAllocationDao: PaymentAllocationDao,
    private val visitDao: VisitDao,
    private val masterDataDao: MasterDataDao,
    private val cursorProvider: SyncCursorProvider,
    private val sessionProvider: SessionProvider,
    private val networkChecker: NetworkChecker,
    internal val masterDataDownloader: MasterDataSyncDownloader,
    private val contactStore: MobileContactStore,
    private val lastSyncStore: LastSyncStore,
    private val crashReporter: CrashReporter,
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    // A missing employee id means nothing can be synced, so every entry point returns Success
    // rather than Retry.
    private fun noSession(): Boolean = sessionProvider.currentEmployeeIdOrNull == null

    suspend fun runUploadOnly(): SyncResult {
        if (noSession()) return SyncResult.Success
        // The reset runs before the connectivity check, so rows left marked in-progress by an
        // interrupted run are reset even when the device is offline.
        resetForImmediateUpload()
        if (!networkChecker.isConnected()) return SyncResult.Retry
        val partyResult = uploadCustomerParties()
        // Orders and collections are not attempted in this run unless the party upload succeeded.
        if (partyResult != SyncResult.Success) return partyResult
        return coroutineScope {
            awaitAll(
                async { uploadOrders() },
                async { uploadCollectionsThenAllocations() },
            )
        }.aggregate()
    }

    suspend fun runMicroSync(): SyncResult {
        if (noSession()) return SyncResult.Success
        resetForMicroSync()
        if (!networkChecker.isConnected()) return SyncResult.Retry
        val partyResult = uploadCustomerParties()
        // The beat sequence outcome does not gate the rest of the sync.
        uploadBeatSequences()
        // Visits are uploaded only after parties succeed; otherwise the party result stands in for
        // the visit result.
        val visitResult = if (partyResult != SyncResult.Success) partyResult else uploadVisits()
        // Downloads run whatever the uploads returned. downloadBatches finishes before the four
        // parallel downloads start, and its result is merged with theirs.
        val downloadResult = coroutineScope {
            val batches = masterDataDownloader.downloadBatches()
            val rest = awaitAll(
                async { masterDataDownloader.downloadParties() },
                async { downloadInvoicesThenVanLoads() },
                async { masterDataDownloader.downloadRoutes() },
                async { downloadCollections() },
            )
            (listOf(batches) + rest).aggregate()
        }
        val result = listOf(partyResult, visitResult, downloadResult).aggregate()
        // Any outcome other than Retry, including partial results, counts as contact with the
        // server; only a full Success updates the last-sync time below.
        if (result != SyncResult.Retry) {
            contactStore.recordContact(now())
        }
        if (result == SyncResult.Success) {
            lastSyncStore.recordSync(now())
        }
        return result
    }

    suspend fun runFullSync(): SyncResult {
        if (noSession()) return SyncResult.Success
        resetForFullSync()
        if (!networkChecker.isConnected()) return SyncResult.Retry

        val partyResult = uploadCustomerParties()
        // The beat sequence outcome does not gate the rest of the sync.
        uploadBeatSequences()
        val uploadResult = if (partyResult != SyncResult.Success) {
            partyResult
        } else {
            coroutineScope {
                awaitAll(
                    async { uploadOrders() },
                    async { uploadCollectionsThenAllocations() },
                    async { uploadVisits() },
                )
            }.aggregate()
        }
        // The run block lets return@run leave only this block with a failed phase result. phase2
        // is skipped when phase1 fails, and everything after is skipped when phase2 fails.
        val downloadResult = run {
            val phase1 = masterDataDownloader.downloadPhase1()
            if (phase1 != SyncResult.Success) return@run phase1
            val phase2 = masterDataDownloader.downloadPhase2()
            if (phase2 != SyncResult.Success) return@run phase2
            // The result of schemeChildren does not stop the later downloads; it is only merged
            // into the aggregate.
            val schemeChildren = masterDataDownloader.downloadSchemeChildren()
            coroutineScope {
                val batches = masterDataDownloader.downloadBatches()
                val rest = awaitAll(
                    async { downloadInvoicesThenVanLoads() },
                        async { masterDataDownloader.downloadRoutes() },
                    async { downloadCollections() },
                )
                (listOf(schemeChildren, batches) + rest).aggregate()
            }
        }
        val result = listOf(partyResult, uploadResult, downloadResult).aggregate()
        if (result != SyncResult.Retry) {
            contactStore.recordContact(now())
        }
        if (result == SyncResult.Success) {
            lastSyncStore.recordSync(now())
        }
        return result
    }

    // This covers the tables the upload-only mode writes; visits are left alone because
    // runUploadOnly never uploads them.
    private suspend fun resetForImmediateUpload() {
        orderDao.resetInProgressOrdersAndItems()
        fieldCollectionDao.resetInProgressCollections()
        paymentAllocationDao.resetInProgressAllocations()
        masterDataDao.resetInProgressParties()
    }

    private suspend fun resetForMicroSync() {
        visitDao.resetInProgressVisits()
        masterDataDao.resetInProgressParties()
    }

    private suspend fun resetForFullSync() {
        orderDao.resetInProgressOrdersAndItems()
        fieldCollectionDao.resetInProgressCollections()
        paymentAllocationDao.resetInProgressAllocations()
        visitDao.resetInProgressVisits()
        masterDataDao.resetInProgressParties()
    }

    // Van loads are requested only after invoices download successfully; otherwise the invoice
    // result is returned.
    internal suspend fun downloadInvoicesThenVanLoads(): SyncResult {
        val invoices = masterDataDownloader.downloadInvoices()
        if (invoices != SyncResult.Success) return invoices
        return masterDataDownloader.downloadVanLoads()
    }

    internal suspend fun uploadOrders(): SyncResult {
        val pending = orderDao.getPendingSyncOrders()
        if (pending.isEmpty()) return SyncResult.Success
        // Items for all pending orders are fetched in one query and grouped by orderId. An order
        // with no items is uploaded with an empty list.
        val allItems = orderDao.getItemsForOrders(pending.map { it.id }).groupBy { it.orderId }
        val results = pending.map { order ->
            val items = allItems[order.id].orEmpty()
            // Each order is marked IN_PROGRESS on its own before its request. Orders upload one
            // after another, not in parallel.
            orderDao.markOrderAndItemsSyncStatus(order.id, SyncStatus.IN_PROGRESS)
            try {
                val httpStatus = apiService.uploadOrder(order, items)
                when {
                    httpStatus.isSuccess() -> {
                        orderDao.markOrderAndItemsSyncStatus(order.id, SyncStatus.SYNCED)
                        SyncResult.Success
                    }
                    // 401 is checked before the 400..499 branch because it falls inside that
                    // range. An auth failure stays PENDING and asks for a retry instead of being
                    // marked FAILED.
                    httpStatus == HttpStatusCode.Unauthorized -> {
                        orderDao.markOrderAndItemsSyncStatus(order.id, SyncStatus.PENDING)
                        SyncResult.Retry
                    }
                    // Rejected by the server: kept as FAILED so it is not retried.
                    httpStatus.value in 400..499 -> {
                        orderDao.markOrderAndItemsSyncStatus(order.id, SyncStatus.FAILED)
                        crashReporter.recordHandled(
                            OrderUploadRejected(httpStatus.value),
                            TelemetryEvent.OrderUploadRejected(httpStatus.value),
                        )
                        // A rejected order returns Success so that a permanent client error does
                        // not keep the whole sync in Retry.
                        SyncResult.Success
                    }
                    else -> {
                        orderDao.markOrderAndItemsSyncStatus(order.id, SyncStatus.PENDING)
                        SyncResult.Retry
                    }
                }
            } catch (exception: CancellationException) {
                // On cancellation the order goes back to PENDING and the exception is rethrown, so
                // coroutine cancellation still propagates.
                orderDao.markOrderAndItemsSyncStatus(order.id, SyncStatus.PENDING)
                throw exception
            } catch (exception: Exception) {
                // Any other exception is reported under UPLOAD_ORDERS. It leaves the order PENDING
                // for the next run.
                orderDao.markOrderAndItemsSyncStatus(order.id, SyncStatus.PENDING)
                reportSyncFailure(crashReporter, SyncPhase.UPLOAD_ORDERS, exception)
                SyncResult.Retry
            }
        }
        return results.aggregate()
    }

    internal suspend fun uploadCollectionsThenAllocations(): SyncResult {
        val collections = uploadCollections()
        // Allocations and proofs are attempted only after collections upload successfully. Proofs
        // upload even when allocations fail, and both results are merged.
        if (collections != SyncResult.Success) return collections
        val allocations = uploadPaymentAllocations()
        val proofs = collectionProofUploader.uploadPendingProofs()
        return listOf(allocations, proofs).aggregate()
    }

    private suspend fun uploadPaymentAllocations(): SyncResult {
        val pending = paymentAllocationDao.getPendingSyncAllocations()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        // Every pending allocation goes in one request, so all ids end up SYNCED together or all
        // return to PENDING.
        paymentAllocationDao.markAllocationSyncStatus(ids, SyncStatus.IN_PROGRESS)
        // safeApiCall gets false as its first argument. Any result other than true leaves the
        // whole batch PENDING and returns Retry.
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_PAYMENT_ALLOCATIONS) {
            apiService.uploadPaymentAllocations(pending)
        }
        paymentAllocationDao.markAllocationSyncStatus(ids, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadCollections(): SyncResult {
        val pending = fieldCollectionDao.getPendingSyncCollections()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        // Same batch pattern as allocations: one request decides the status of every pending
        // collection.
        fieldCollectionDao.markCollectionSyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_COLLECTIONS) {
            apiService.uploadCollections(pending)
        }
        fieldCollectionDao.markCollectionSyncStatus(ids, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    private suspend fun uploadBeatSequences(): SyncResult {
        val pending = masterDataDao.getPendingBeatSequences()
        if (pending.isEmpty()) return SyncResult.Success
        val updates = pending.map {
            BeatSequenceUpdateDto(it.partyId, it.beatSequence)
        }
        // Pending beat sequences are cleared only after the API returns true; a false result or
        // failure keeps them for the next run. Both callers ignore the returned value.
        return safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.UPLOAD_BEAT_SEQUENCES) {
            if (!apiService.uploadBeatSequences(updates)) return@safeApiCall SyncResult.Retry
            masterDataDao.clearPendingBeatSequences(pending.map { it.partyId })
            SyncResult.Success
        }
    }

    internal suspend fun uploadVisits(): SyncResult {
        val pending = visitDao.getPendingSyncVisits()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        // All pending visits are sent in one request and share one outcome.
        visitDao.markVisitSyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_VISITS) {
            apiService.uploadVisits(pending)
        }
        visitDao.markVisitSyncStatus(ids, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }

    internal suspend fun downloadCollections(): SyncResult {
        return safeApiCall(SyncResult.Retry, crashReporter, SyncPhase.DOWNLOAD_COLLECTIONS) {
            // The since value is never older than 30 days (2,592,000,000 ms). Example: with a
            // stored cursor of 0, effectiveSince is now minus 30 days; with a cursor from
            // yesterday, the cursor wins.
            val thirtyDaysAgo = System.currentTimeMillis() - 30.toDuration(DurationUnit.DAYS).inWholeMilliseconds
            val storedCursor = cursorProvider.get("sync_cursor_collections")
            val effectiveSince = maxOf(storedCursor, thirtyDaysAgo)
            val employeeId = sessionProvider.currentEmployeeIdOrNull
                ?: return@safeApiCall SyncResult.Success
            val response = apiService.downloadCollections(effectiveSince, employeeId)
            // Downloaded collections are stored through a DAO method named for preserving local
            // proof data.
            fieldCollectionDao.insertCollectionsPreservingLocalProof(response.collections.map { it.toEntity() })
            // The cursor advances only after the insert completes. If the request or insert fails,
            // the old cursor is kept and the same window is requested again.
            cursorProvider.set("sync_cursor_collections", response.nextSince)
            SyncResult.Success
        }
    }

    private suspend fun uploadCustomerParties(): SyncResult {
        val pending = masterDataDao.getPendingSyncCustomerParties()
        if (pending.isEmpty()) return SyncResult.Success
        val ids = pending.map { it.id }
        // Parties use the same all-or-nothing batch status as collections and visits. Callers
        // treat a non-Success here as a reason to skip dependent uploads.
        masterDataDao.markPartySyncStatus(ids, SyncStatus.IN_PROGRESS)
        val success = safeApiCall(false, crashReporter, SyncPhase.UPLOAD_CUSTOMER_PARTIES) {
            apiService.uploadCustomerParties(pending)
        }
        masterDataDao.markPartySyncStatus(ids, if (success) SyncStatus.SYNCED else SyncStatus.PENDING)
        return if (success) SyncResult.Success else SyncResult.Retry
    }
}
