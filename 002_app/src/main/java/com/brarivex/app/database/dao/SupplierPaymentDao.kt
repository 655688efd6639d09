/*
 * Room data access for supplier payments, with reactive Flow reads for lists, date-range reports
 * and pending-sync views, and writes for local and synced rows. A new local payment goes through
 * insertPaymentWithBalanceDeduction, which stores the row and lowers the party's pendingBalance in
 * one transaction, while rows arriving from sync use a plain upsert. The sync queue is driven by
 * syncStatus: getPendingSyncPayments picks PENDING rows, markPaymentSyncStatus moves chosen ids to
 * a new status, and resetInProgressPayments sends IN_PROGRESS rows back to PENDING.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.SupplierPaymentEntity
import com.brarivex.app.database.entity.SupplierPaymentWithDetails
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SupplierPaymentDao {

    /**
     * As an upsert, a payment whose id already exists replaces that row instead of failing; on its
     * own it changes no party balance.
     */
    @Upsert
    abstract suspend fun insertPayment(payment: SupplierPaymentEntity)

    @Query("SELECT * FROM supplier_payments WHERE supplierId = :supplierId ORDER BY date DESC")
    abstract fun getPaymentsBySupplier(supplierId: String): Flow<List<SupplierPaymentEntity>>

    @Query("SELECT * FROM supplier_payments ORDER BY date DESC")
    abstract fun getAllPayments(): Flow<List<SupplierPaymentEntity>>

    /**
     * LEFT JOIN keeps payments whose supplier has no parties row and names them 'Unknown'; BETWEEN
     * includes both ends, so from 1000 to 2000 keeps a payment dated exactly 2000.
     */
    @Query("""
        SELECT sp.id, sp.voucherNo, sp.supplierId,
               COALESCE(p.name, 'Unknown') AS supplierName,
               sp.date, sp.amount, sp.paymentMode, sp.referenceNo, sp.remarks
        FROM supplier_payments sp
        LEFT JOIN parties p ON sp.supplierId = p.id
        WHERE sp.date BETWEEN :from AND :to
        ORDER BY sp.date DESC
    """)
    abstract fun getPaymentsInRange(from: Long, to: Long): Flow<List<SupplierPaymentWithDetails>>

    /**
     * Subtracts with no floor, so paying 500 against a balance of 300 leaves -200; an unknown
     * partyId updates no row and raises no error.
     */
    @Query("UPDATE parties SET pendingBalance = pendingBalance - :amount WHERE id = :partyId")
    abstract suspend fun deductFromPartyPendingBalance(partyId: String, amount: Double)

    /**
     * Both steps share one transaction, so a failing deduction also rolls back the insert. The
     * balance change uses the partyId and amount arguments, not fields of payment. Passing the
     * same payment twice replaces its row but deducts twice.
     */
    @Transaction
    open suspend fun insertPaymentWithBalanceDeduction(payment: SupplierPaymentEntity, partyId: String, amount: Double) {
        insertPayment(payment)
        deductFromPartyPendingBalance(partyId, amount)
    }

    @Query("SELECT COUNT(*) FROM supplier_payments WHERE syncStatus = 'PENDING'")
    abstract fun observePendingPaymentCount(): Flow<Int>

    /**
     * The inner JOIN drops pending payments whose supplierId has no parties row, though
     * observePendingPaymentCount still counts them.
     */
    @Query("""
        SELECT sp.id AS id, p.name AS supplierName, sp.amount AS amount,
               sp.paymentMode AS paymentMode, sp.date AS date
        FROM supplier_payments sp
        JOIN parties p ON p.id = sp.supplierId
        WHERE sp.syncStatus = 'PENDING'
        ORDER BY sp.date DESC
    """)
    abstract fun observePendingSyncPaymentsList(): Flow<List<PendingPaymentSummary>>

    // Plain upsert of synced rows — does not touch pendingBalance
    @Upsert
    abstract suspend fun insertPaymentsFromSync(payments: List<SupplierPaymentEntity>)

    // ─── Sync queue ──────────────────────────────────────────

    @Query("SELECT * FROM supplier_payments WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncPayments(): List<SupplierPaymentEntity>

    /**
     * An empty ids list matches no rows.
     */
    @Query("UPDATE supplier_payments SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markPaymentSyncStatus(ids: List<String>, status: SyncStatus)

    // Puts rows left at IN_PROGRESS back to PENDING.
    @Query("UPDATE supplier_payments SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressPayments()
}
