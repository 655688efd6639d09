package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.ItemWithBatches
import com.brarivex.app.repository.MutationResult

import kotlinx.coroutines.flow.Flow

/**
 * Abstract class rather than interface so updateItemIfEditable can carry a body while Room
 * generates the rest.
 */
@Dao
abstract class ItemDao {

    // ─── Insert / Upsert ──────────────────────────────────────────────────────

    /**
     * Inserts or replaces a single item. Kept `suspend` so it composes inside
     * `@Transaction` blocks.
     */
    @Upsert
    abstract suspend fun insertItem(item: ItemEntity)

    /** Bulk insert-or-replace. */
    @Upsert
    abstract suspend fun insertItems(items: List<ItemEntity>)

    // ─── Update ───────────────────────────────────────────────────────────────

    /**
     * Raw `@Update` on a single item. `protected` so that
     * [updateItemIfEditable] is the only public update entry-point.
     */
    @Update
    protected abstract suspend fun updateItem(item: ItemEntity)

    /**
     * Guarded single-entity update for the Item domain. Checks
     * [ItemEntity.syncStatus] == IN_PROGRESS atomically before overwriting.
     * A missing item is a DB invariant violation and throws [IllegalArgumentException].
     *
     * @return [MutationResult.Success] or [MutationResult.Blocked].
     */
    @Transaction
    open suspend fun updateItemIfEditable(item: ItemEntity): MutationResult {
        // Read and write share one transaction, so the status checked is the status at write time.
        // A missing row throws rather than returning Blocked.
        val status = requireNotNull(getItemSyncStatus(item.id)) {
            "Item ${item.id} not found — DB invariant violated"
        }
        // Only IN_PROGRESS blocks; PENDING, FAILED and other statuses let the edit through, and a
        // blocked call leaves the row untouched.
        if (status == SyncStatus.IN_PROGRESS) return MutationResult.Blocked(status)
        // Writes the entity exactly as passed, including its syncStatus; this method does not set
        // PENDING itself.
        updateItem(item)
        return MutationResult.Success
    }

    /**
     * Null here, from no row or a null column, makes updateItemIfEditable throw the "not found"
     * error.
     */
    @Query("SELECT syncStatus FROM items WHERE id = :id LIMIT 1")
    protected abstract suspend fun getItemSyncStatus(id: String): SyncStatus?

    // ─── Queries ──────────────────────────────────────────────────────────────

    @Query("SELECT * FROM items WHERE id = :itemId")
    abstract suspend fun getItemById(itemId: String): ItemEntity?

    /** Name-duplicate guard — compares fully-lowercased names to catch any case combination. */
    @Query("SELECT * FROM items WHERE LOWER(name) = LOWER(:name) AND id != :excludeId LIMIT 1")
    abstract suspend fun getItemByName(name: String, excludeId: String = ""): ItemEntity?

    /** Observes active items live, without pre-joined batch data. */
    @Query("SELECT * FROM items WHERE isActive = 1")
    abstract fun getAllActiveItems(): Flow<List<ItemEntity>>

    /** Returns all active items, ordered by name, as a one-shot list. */
    @Query("SELECT * FROM items WHERE isActive = 1 ORDER BY name ASC")
    abstract suspend fun getAllActiveItemsList(): List<ItemEntity>

    @Transaction
    @Query("""
        SELECT *
        FROM items
        WHERE isActive = 1
    """)
    abstract fun getActiveItemsWithBatches(): Flow<List<ItemWithBatches>>

    /** Items that have been deactivated. */
    @Query("SELECT * FROM items WHERE isActive = 0")
    abstract fun getDeactivatedItems(): Flow<List<ItemEntity>>

    /** Deactivates an item. */
    @Query("UPDATE items SET isActive = 0 WHERE id = :itemId")
    abstract suspend fun deactivateItem(itemId: String)

    /**
     * Assigns [tierId] to every item in [itemIds] and marks them PENDING for sync.
     * Pass null to clear the tier.
     */
    @Query("UPDATE items SET priceTierId = :tierId, syncStatus = 'PENDING' WHERE id IN (:itemIds)")
    abstract suspend fun setItemsPriceTier(itemIds: List<String>, tierId: String?)

    /**
     * Attaches [attachIds] to [tierId] and clears the tier of [detachIds], in one transaction.
     * Like [updateItemIfEditable], it writes nothing while any of those items is IN_PROGRESS.
     */
    @Transaction
    open suspend fun reassignMembership(tierId: String, attachIds: List<String>, detachIds: List<String>): MutationResult {
        if (countItemsInProgress(attachIds + detachIds) > 0) return MutationResult.Blocked(SyncStatus.IN_PROGRESS)
        setItemsPriceTier(attachIds, tierId)
        setItemsPriceTier(detachIds, null)
        return MutationResult.Success
    }

    @Query("SELECT COUNT(*) FROM items WHERE syncStatus = 'IN_PROGRESS' AND id IN (:ids)")
    protected abstract suspend fun countItemsInProgress(ids: List<String>): Int

    /**
     * Returns the item name for [itemId].
     * Returns null if no item is found with the given ID.
     */
    @Query("SELECT name FROM items WHERE id = :itemId")
    abstract suspend fun getItemNameById(itemId: String): String?

    /**
     * Returns all active items joined with their total on-hand stock, summed over
     * active batches with positive stock. `sellingPrice` is always 0.0.
     */
    @Query("""
        SELECT
            i.id             AS itemId,
            i.name           AS name,
            i.baseUom        AS baseUom,
            i.midUom         AS midUom,
            i.midConversion  AS midConversion,
            i.topUom         AS topUom,
            i.topConversion  AS topConversion,
            COALESCE(SUM(b.currentStockBase), 0) AS totalStock,
            0.0 AS sellingPrice,
            i.mrpPerBase          AS mrpPerBase,
            i.priceTierId         AS priceTierId
        FROM items i
        LEFT JOIN batches b ON b.itemId = i.id AND b.isActive = 1 AND b.currentStockBase > 0
        WHERE i.isActive = 1
        GROUP BY i.id, i.name, i.baseUom, i.midUom, i.midConversion, i.topUom, i.topConversion,
                 i.mrpPerBase, i.priceTierId
        ORDER BY i.name ASC
    """)
    /**
     * Batch filters sit in the ON clause, not WHERE, so items without qualifying batches still
     * appear with totalStock 0. Active batches holding 5, 0 and -2 give 5.
     */
    abstract fun getItemsWithStock(): Flow<List<ItemWithStock>>

    // ─── History Queries ─────────────────────────────────────────────────────

    /**
     * Returns each item's purchase frequency for a specific customer since [since].
     * `purchaseCount` is the number of distinct invoices in which the item appeared,
     * not the total line-item quantity — so buying 10 units in one bill counts as 1, not 10.
     *
     * A SALES invoice converted from a SALES_MEMO is skipped so the pair counts once,
     * and SALES_MEMOs with a source memo are skipped.
     */
    @Query("""
        SELECT b.itemId AS itemId, COUNT(DISTINCT i.id) AS purchaseCount
        FROM invoice_items ii
        JOIN invoices i ON ii.invoiceId = i.id
        JOIN batches b ON ii.batchId = b.id
        WHERE i.partyId = :partyId AND i.timestamp >= :since
          AND (
              (i.type = 'SALES' AND NOT EXISTS (
                   SELECT 1 FROM invoices m
                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
              OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL)
          )
        GROUP BY b.itemId
    """)
    /**
     * Memo M converted to invoice S counts once, via M. Memos with a sourceMemoId and all other
     * invoice types are ignored; since is inclusive. Only lines whose batch row exists are
     * counted.
     */
    abstract suspend fun getPurchaseFrequencyForParty(partyId: String, since: Long): List<ItemPurchaseCount>

    // ─── Sync Queries ─────────────────────────────────────────────────────────

    @Query("SELECT * FROM items WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncItems(): List<ItemEntity>

    /**
     * An empty ids list matches no rows.
     */
    @Query("UPDATE items SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markItemSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Also lifts the edit block in updateItemIfEditable; FAILED rows stay FAILED.
     */
    @Query("UPDATE items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressItems()

    // ─── Dashboard Monitor ────────────────────────────────────────────────────

    @Query("SELECT COUNT(*) FROM items WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncItemCount(): Flow<Int>

    /**
     * Same filter as the count query, so the list length matches the observed count.
     */
    @Query("SELECT * FROM items WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncItems(): Flow<List<ItemEntity>>
}
