package com.brarivex.app.sync

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.network.DesktopApiService
import com.brarivex.app.telemetry.CrashReporter
import com.brarivex.app.telemetry.SyncPhase

/**
 * Uploads each pending record kind as its own batch. A batch ends SYNCED on success or back at
 * PENDING on failure, so a failed batch is offered again on the next pass.
 */
class DesktopSyncOrchestrator(
    private val apiService: DesktopApiService,
    private val supplierPaymentDao: SupplierPaymentDao,
    private val adjustmentDao: AdjustmentDao,
    private val expenseDao: ExpenseDao,
    private val crashReporter: CrashReporter,
) {

    private suspend fun uploadSupplierPayments(): SyncResult {
        val pendingPayments = supplierPaymentDao.getPendingSyncPayments()
        // Nothing pending counts as success and makes no network call.
        if (pendingPayments.isEmpty()) return SyncResult.Success

        // The ids come from the same snapshot that is uploaded, so later status changes touch only
        // the rows actually sent, not ones added during the call.
        val paymentIds = pendingPayments.map { it.id }
        // Rows stay IN_PROGRESS only while the call runs; both branches below overwrite it.
        supplierPaymentDao.markPaymentSyncStatus(paymentIds, SyncStatus.IN_PROGRESS)

        val uploadSuccess = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_SUPPLIER_PAYMENTS,
        ) { apiService.uploadSupplierPayments(pendingPayments) }

        if (uploadSuccess) {
            supplierPaymentDao.markPaymentSyncStatus(paymentIds, SyncStatus.SYNCED)
            return SyncResult.Success
        } else {
            supplierPaymentDao.markPaymentSyncStatus(paymentIds, SyncStatus.PENDING)
            return SyncResult.Retry
        }
    }

    private suspend fun uploadAdjustments(): SyncResult {
        val pendingAdjustments = adjustmentDao.getPendingSyncAdjustments()
        if (pendingAdjustments.isEmpty()) return SyncResult.Success

        val adjustmentIds = pendingAdjustments.map { it.id }
        adjustmentDao.markAdjustmentSyncStatus(adjustmentIds, SyncStatus.IN_PROGRESS)

        val uploadSuccess = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_ADJUSTMENTS,
        ) { apiService.uploadAdjustments(pendingAdjustments) }

        if (uploadSuccess) {
            adjustmentDao.markAdjustmentSyncStatus(adjustmentIds, SyncStatus.SYNCED)
            return SyncResult.Success
        } else {
            adjustmentDao.markAdjustmentSyncStatus(adjustmentIds, SyncStatus.PENDING)
            return SyncResult.Retry
        }
    }

    private suspend fun uploadExpenses(): SyncResult {
        val pendingExpenses = expenseDao.getPendingSyncExpenses()
        if (pendingExpenses.isEmpty()) return SyncResult.Success

        val expenseIds = pendingExpenses.map { it.id }
        expenseDao.markExpenseSyncStatus(expenseIds, SyncStatus.IN_PROGRESS)

        val uploadSuccess = safeApiCall(
            false,
            crashReporter,
            SyncPhase.UPLOAD_EXPENSES,
        ) { apiService.uploadExpenses(pendingExpenses) }

        if (uploadSuccess) {
            expenseDao.markExpenseSyncStatus(expenseIds, SyncStatus.SYNCED)
            return SyncResult.Success
        } else {
            expenseDao.markExpenseSyncStatus(expenseIds, SyncStatus.PENDING)
            return SyncResult.Retry
        }
    }

}
