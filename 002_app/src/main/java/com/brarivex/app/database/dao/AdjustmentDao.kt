/*
 * Records stock adjustments against inventory batches and serves reporting and sync queries over
 * them through Room. saveAdjustment reads the batch's current base stock and rejects a missing
 * batch or a change that would leave stock below zero. It then upserts the adjustment row and adds
 * its delta to the batch inside one transaction. Read queries return Flows of joined rows for
 * timestamp windows: detailed listings, shrinkage value, write-offs and per-item net movement.
 * Sync methods fetch PENDING rows, set statuses by id, and return IN_PROGRESS rows to PENDING.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.AdjustmentWithDetails

import kotlinx.coroutines.flow.Flow

@Dao
abstract class AdjustmentDao {
    @Upsert
    protected abstract suspend fun insertAdjustment(adjustment: AdjustmentEntity)

    /**
     * Returns null when no batch row has this id, which saveAdjustment turns into an exception.
     */
    @Query("SELECT currentStockBase FROM batches WHERE id = :batchId")
    protected abstract suspend fun getBatchStockBase(batchId: String): Int?

    @Query("UPDATE batches SET currentStockBase = currentStockBase + :delta WHERE id = :batchId")
    protected abstract suspend fun adjustBatchStock(batchId: String, delta: Int)

    /**
     * Atomically applies a stock adjustment.
     * The invariant: batch.currentStockBase >= 0 after every adjustment.
     */
    @Transaction
    open suspend fun saveAdjustment(adjustment: AdjustmentEntity) {
        val currentStock = getBatchStockBase(adjustment.batchId)
            ?: throw IllegalArgumentException("Batch ${adjustment.batchId} not found")

        // Example: a stock of 5 with delta -7 gives -2 and is rejected, while delta -5 gives
        // exactly 0 and is accepted.
        if (currentStock + adjustment.deltaBase < 0) {
            throw IllegalArgumentException(
                "This adjustment would drive stock negative. Check physical inventory."
            )
        }

        // The insert and the stock update run inside the same @Transaction, so an exception in
        // either rolls both back.
        insertAdjustment(adjustment)
        adjustBatchStock(adjustment.batchId, adjustment.deltaBase)
    }

    /**
     * All adjustments in a date window, newest first, with item, batch and
     * employee names resolved.
     */
    @androidx.room.Query("""
        SELECT a.id AS id, a.adjustmentNumber AS adjustmentNumber,
               a.batchId AS batchId,
               i.name AS itemName, b.batchNumber AS batchNumber,
               a.deltaBase AS deltaBase, a.reason AS reason, a.notes AS notes,
               e.name AS employeeName, a.timestamp AS timestamp
        FROM adjustments a
        JOIN batches b ON a.batchId = b.id
        JOIN items i ON b.itemId = i.id
        JOIN employees e ON a.employeeId = e.id
        WHERE a.timestamp BETWEEN :from AND :to
        ORDER BY a.timestamp DESC
    """)
    /**
     * BETWEEN includes both bounds, and the inner joins drop any adjustment whose batch, item or
     * employee row is missing.
     */
    abstract fun getAdjustmentsInRange(from: Long, to: Long): Flow<List<AdjustmentWithDetails>>

    /** Total value of stock lost through negative adjustments, costed at purchase price. */
    @androidx.room.Query("""
        SELECT COALESCE(SUM(-a.deltaBase * b.purchasePricePerBase), 0.0)
        FROM adjustments a
        JOIN batches b ON a.batchId = b.id
        WHERE a.timestamp BETWEEN :from AND :to AND a.deltaBase < 0
    """)
    /**
     * Negating deltaBase turns losses into positive values; for example, delta -3 at a purchase
     * price of 10.0 adds 30.0. COALESCE yields 0.0 when no negative adjustment falls in the
     * window.
     */
    abstract fun observeShrinkageValueInRange(from: Long, to: Long): Flow<Double?>

    /** Write-offs (negative adjustments), costed at purchase price, highest value first. */
    @androidx.room.Query("""
        SELECT a.id AS id, i.name AS itemName, a.reason AS reason,
               -a.deltaBase AS quantityLost,
               (-a.deltaBase * b.purchasePricePerBase) AS value,
               a.timestamp AS timestamp
        FROM adjustments a
        JOIN batches b ON a.batchId = b.id
        JOIN items i ON b.itemId = i.id
        WHERE a.timestamp BETWEEN :from AND :to AND a.deltaBase < 0
        ORDER BY value DESC
    """)
    /**
     * Rows are sorted by the computed loss value, not by time, so the largest write-off comes
     * first.
     */
    abstract fun getWriteOffsInRange(from: Long, to: Long): Flow<List<WriteOffRow>>

    // ── Movement-register feeders ──

    /**
     * Net adjustment per item for a date range (inclusive), over active batches only.
     */
    @androidx.room.Query("""
        SELECT b.itemId AS itemId, COALESCE(SUM(a.deltaBase), 0) AS netBase
        FROM adjustments a
        JOIN batches b ON a.batchId = b.id
        WHERE b.isActive = 1 AND a.timestamp BETWEEN :from AND :to
        GROUP BY b.itemId
    """)
    /**
     * Adjustments on inactive batches are excluded, and an item with no adjustments in the window
     * gets no row at all rather than a netBase of 0.
     */
    abstract fun getAdjustmentNetInRange(from: Long, to: Long): Flow<List<ItemNetMovement>>

    /**
     * Net adjustment per item strictly after a cut-off timestamp, over active batches only.
     */
    @androidx.room.Query("""
        SELECT b.itemId AS itemId, COALESCE(SUM(a.deltaBase), 0) AS netBase
        FROM adjustments a
        JOIN batches b ON a.batchId = b.id
        WHERE b.isActive = 1 AND a.timestamp > :afterDate
        GROUP BY b.itemId
    """)
    /**
     * The strict comparison leaves out adjustments stamped exactly at afterDate, unlike the
     * inclusive BETWEEN in the range query.
     */
    abstract fun getAdjustmentNetAfter(afterDate: Long): Flow<List<ItemNetMovement>>

    // ── Sync ──

    @Upsert
    abstract suspend fun insertAdjustmentsFromSync(adjustments: List<AdjustmentEntity>)

    /**
     * FAILED rows are not returned here, although the queue listing shows them alongside PENDING
     * ones.
     */
    @androidx.room.Query("SELECT * FROM adjustments WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncAdjustments(): List<AdjustmentEntity>

    /**
     * Every listed id gets the same status, and ids with no matching row are ignored by the
     * UPDATE.
     */
    @androidx.room.Query("UPDATE adjustments SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markAdjustmentSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Rows left IN_PROGRESS go back to PENDING, so that getPendingSyncAdjustments returns them
     * again.
     */
    @androidx.room.Query("UPDATE adjustments SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressAdjustments()

    // ── Sync queue ──

    @androidx.room.Query("""
        SELECT a.id AS id, a.adjustmentNumber AS adjustmentNumber, i.name AS itemName,
               a.deltaBase AS deltaBase, a.reason AS reason, a.timestamp AS timestamp
        FROM adjustments a
        JOIN batches b ON b.id = a.batchId
        JOIN items i ON i.id = b.itemId
        WHERE a.syncStatus IN ('PENDING', 'FAILED')
        ORDER BY a.timestamp DESC
    """)
    /**
     * Lists PENDING and FAILED rows newest first, with item names joined in through each row's
     * batch.
     */
    abstract fun observePendingSyncAdjustmentsList(): Flow<List<PendingAdjustmentSummary>>
}
