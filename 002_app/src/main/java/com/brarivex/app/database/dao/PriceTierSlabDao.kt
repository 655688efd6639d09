/*
 * Defines the Room queries for price tier slab rows: single and batch upserts, per-tier reads
 * sorted by ascending minQty, an observable full-table stream, per-tier deletes, and sync-status
 * bookkeeping. The sync methods work on the syncStatus column: read PENDING rows, set a status on
 * a list of ids, and return IN_PROGRESS rows to PENDING.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.PriceTierSlabEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PriceTierSlabDao {

    @Upsert
    abstract suspend fun insertSlab(slab: PriceTierSlabEntity)

    @Upsert
    abstract suspend fun insertSlabs(slabs: List<PriceTierSlabEntity>)

    @Query("SELECT * FROM price_tier_slabs WHERE priceTierId = :priceTierId ORDER BY minQty ASC")
    abstract suspend fun getSlabsForTier(priceTierId: String): List<PriceTierSlabEntity>

    @Query("SELECT * FROM price_tier_slabs")
    abstract fun getAllSlabs(): Flow<List<PriceTierSlabEntity>>

    @Query("DELETE FROM price_tier_slabs WHERE priceTierId = :priceTierId")
    abstract suspend fun deleteSlabsForTier(priceTierId: String)

    /**
     * Only PENDING rows are returned here, while observePendingSyncSlabCount also counts FAILED
     * rows.
     */
    @Query("SELECT * FROM price_tier_slabs WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncSlabs(): List<PriceTierSlabEntity>

    @Query("UPDATE price_tier_slabs SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markSlabSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Any row still at IN_PROGRESS goes back to PENDING, so getPendingSyncSlabs returns it again.
     */
    @Query("UPDATE price_tier_slabs SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressSlabs()

    /**
     * PENDING and FAILED rows are counted together, and the count is re-emitted when the table
     * changes.
     */
    @Query("SELECT COUNT(*) FROM price_tier_slabs WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncSlabCount(): Flow<Int>
}
