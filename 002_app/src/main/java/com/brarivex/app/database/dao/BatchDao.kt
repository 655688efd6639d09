/*
 * Room access to the batches table: upserts, per-item lookups sorted by earliest expiry, stock
 * totals, item name and HSN lookups through a batch, and sync-status bookkeeping. Edits go only
 * through updateBatchIfEditable, which reads the stored status and writes in one transaction, so a
 * batch whose sync is IN_PROGRESS stays unchanged. Sync queries move rows between statuses, and
 * Flows report the PENDING or FAILED rows.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow

@Dao
abstract class BatchDao {

    /**
     * Inserts the row, or replaces the existing one with the same primary key.
     */
    @Upsert
    abstract suspend fun insertBatch(batch: BatchEntity)

    @Query("SELECT * FROM batches WHERE id = :batchId")
    abstract suspend fun getBatchById(batchId: String): BatchEntity?

    @Query("SELECT syncStatus FROM batches WHERE id = :batchId LIMIT 1")
    protected abstract suspend fun getBatchSyncStatus(batchId: String): SyncStatus?

    @Upsert
    abstract suspend fun insertBatches(batches: List<BatchEntity>)

    @Query("SELECT * FROM batches WHERE itemId = :itemId AND batchNumber = :batchNumber LIMIT 1")
    abstract suspend fun getBatchByItemAndNumber(
        itemId:      String,
        batchNumber: String
    ): BatchEntity?

    @Update
    protected abstract suspend fun updateBatch(batch: BatchEntity)

    /** Updates the batch unless a sync of it is in progress. */
    @Transaction
    open suspend fun updateBatchIfEditable(batch: BatchEntity): MutationResult {
        // A missing batch throws IllegalArgumentException instead of returning a MutationResult,
        // so callers must pass a batch that already exists.
        val syncStatus = requireNotNull(getBatchSyncStatus(batch.id)) {
            "Batch ${batch.id} not found — DB invariant violated"
        }
        // Only IN_PROGRESS blocks the write; any other status, including FAILED, lets the update
        // go ahead.
        if (syncStatus == SyncStatus.IN_PROGRESS) {
            return MutationResult.Blocked(syncStatus)
        }
        updateBatch(batch)
        return MutationResult.Success
    }

    @Query("""
        SELECT * FROM batches
        WHERE itemId = :itemId AND isActive = 1
        ORDER BY expiryDate ASC
    """)
    /**
     * Same filter as getReturnableBatches, but as a Flow that emits again when the batches table
     * changes; stock is not checked, so empty batches are included.
     */
    abstract fun getActiveBatchesForItem(itemId: String): Flow<List<BatchEntity>>

    @Query("""
        SELECT * FROM batches
        WHERE itemId = :itemId AND isActive = 1
        ORDER BY expiryDate ASC
    """)
    abstract suspend fun getReturnableBatches(itemId: String): List<BatchEntity>

    @Query("""
        SELECT * FROM batches
        WHERE itemId = :itemId AND currentStockBase > 0 AND isActive = 1
        ORDER BY expiryDate ASC
    """)
    abstract suspend fun getAvailableBatches(itemId: String): List<BatchEntity>

    /**
     * Sellable batches — in stock, active and expiring after [expiryCutoff].
     */
    @Query("""
        SELECT * FROM batches
        WHERE itemId = :itemId AND currentStockBase > 0 AND isActive = 1
        AND expiryDate > :expiryCutoff
        ORDER BY expiryDate ASC
    """)
    /**
     * The cutoff is strict: with expiryCutoff 1000, a batch expiring at 1000 is left out and one
     * at 1001 is kept.
     */
    abstract suspend fun getSellableBatches(itemId: String, expiryCutoff: Long): List<BatchEntity>

    @Query("SELECT * FROM batches WHERE currentStockBase > 0")
    abstract fun getBatchesWithStock(): Flow<List<BatchEntity>>

    /**
     * Items with no active in-stock batch get no row at all, not a zero total.
     */
    @Query("""
        SELECT
            itemId AS itemId,
            SUM(currentStockBase) AS totalStockBase
        FROM batches
        WHERE isActive = 1 AND currentStockBase > 0
        GROUP BY itemId
    """)
    abstract fun observeStockByItem(): Flow<List<ItemStockSummary>>

    @Query("SELECT batchNumber FROM batches WHERE id = :batchId")
    abstract suspend fun getBatchNumberById(batchId: String): String?

    @Query("SELECT name FROM items WHERE id = (SELECT itemId FROM batches WHERE id = :batchId)")
    abstract suspend fun getItemNameByBatchId(batchId: String): String?

    @Query("SELECT hsnCode FROM items WHERE id = (SELECT itemId FROM batches WHERE id = :batchId)")
    abstract suspend fun getHsnCodeByBatchId(batchId: String): String?

    @Query("SELECT * FROM batches WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncBatches(): List<BatchEntity>

    /**
     * Sets one status on every listed id; ids with no matching row are ignored.
     */
    @Query("UPDATE batches SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markBatchSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Returns every IN_PROGRESS batch to PENDING so getPendingSyncBatches selects it again.
     */
    @Query("UPDATE batches SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressBatches()

    /**
     * Counts FAILED rows too, unlike getPendingSyncBatches, which selects only PENDING.
     */
    @Query("SELECT COUNT(*) FROM batches WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncBatchCount(): Flow<Int>

    /**
     * The inner join drops batches whose itemId has no matching item row.
     */
    @Query(
        """
        SELECT b.id AS id, i.name AS itemName, b.batchNumber AS batchNumber, b.expiryDate AS expiryDate
        FROM batches b
        JOIN items i ON i.id = b.itemId
        WHERE b.syncStatus IN ('PENDING', 'FAILED')
        ORDER BY b.expiryDate ASC
        """
    )
    abstract fun observePendingSyncBatchSummaries(): Flow<List<PendingBatchSummary>>
}
