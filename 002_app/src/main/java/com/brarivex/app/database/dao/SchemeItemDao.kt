/*
 * Declares Room operations on scheme_items, the link rows that pair a scheme with an item. Callers
 * can read the links both ways, finding the schemes for an item or the items for a scheme. The
 * rows carry the same sync states as schemes, with pending lists, status marking, a reset of
 * IN_PROGRESS rows and a live count of PENDING or FAILED rows.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.SchemeItemEntity

import kotlinx.coroutines.flow.Flow

@Dao
abstract class SchemeItemDao {

    @Upsert
    abstract suspend fun insertSchemeItem(schemeItem: SchemeItemEntity)

    @Upsert
    abstract suspend fun insertSchemeItems(schemeItems: List<SchemeItemEntity>)

    @Query("SELECT schemeId FROM scheme_items WHERE itemId = :itemId")
    abstract suspend fun getSchemeIdsForItem(itemId: String): List<String>

    @Query("SELECT itemId FROM scheme_items WHERE schemeId = :schemeId")
    abstract suspend fun getItemIdsForScheme(schemeId: String): List<String>

    /**
     * Removes every item link of one scheme; the scheme row itself is left alone.
     */
    @Query("DELETE FROM scheme_items WHERE schemeId = :schemeId")
    abstract suspend fun deleteItemsForScheme(schemeId: String)

    @Query("SELECT * FROM scheme_items WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncSchemeItems(): List<SchemeItemEntity>

    @Query("UPDATE scheme_items SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markSchemeItemSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Sends links left IN_PROGRESS back to PENDING so getPendingSyncSchemeItems returns them
     * again.
     */
    @Query("UPDATE scheme_items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressSchemeItems()

    @Query("SELECT COUNT(*) FROM scheme_items WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncSchemeItemCount(): Flow<Int>
}
