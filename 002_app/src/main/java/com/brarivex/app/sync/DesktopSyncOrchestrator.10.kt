package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val paymentAllocationDao: PaymentAllocationDao,
    private val crashReporter: CrashReporter,
) {

    /**
     * Upload all pending payment allocations to the desktop server.
     */
    private suspend fun uploadPaymentAllocations(): SyncResult {
        val pending = paymentAllocationDao.getPendingSyncAllocations()
        // Nothing pending counts as success without calling the server.
        if (pending.isEmpty()) return SyncResult.Success

        val ids = pending.map { it.id }
        // Only the ids read above are marked, before and after the call, so rows added meanwhile
        // keep their status.
        paymentAllocationDao.markAllocationSyncStatus(ids, SyncStatus.IN_PROGRESS)

        // Falls back to false when the API call fails
        val success = safeApiCall(
            false,
            crashReporter = crashReporter,
            phase = SyncPhase.UPLOAD_PAYMENT_ALLOCATIONS,
        ) {
            apiService.uploadPaymentAllocations(pending)
        }

        // A failed upload resets these rows to PENDING, so the next pass can pick them up again
        // instead of leaving them IN_PROGRESS.
        val newStatus = if (success) SyncStatus.SYNCED else SyncStatus.PENDING
        paymentAllocationDao.markAllocationSyncStatus(ids, newStatus)

        return if (success) SyncResult.Success else SyncResult.Retry
    }

}
