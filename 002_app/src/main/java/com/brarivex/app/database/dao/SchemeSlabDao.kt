/*
 * Declares through Room annotations the SQL for the scheme_slabs table: upserts, reads and deletes
 * by scheme, and the same sync-status queries that scheme items use.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.SchemeSlabEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SchemeSlabDao {

    @Upsert
    abstract suspend fun insertSlab(slab: SchemeSlabEntity)

    @Upsert
    abstract suspend fun insertSlabs(slabs: List<SchemeSlabEntity>)

    /**
     * Slabs come back sorted by minThreshold, lowest first, so callers can walk them in threshold
     * order.
     */
    @Query("SELECT * FROM scheme_slabs WHERE schemeId = :schemeId ORDER BY minThreshold ASC")
    abstract suspend fun getSlabsForScheme(schemeId: String): List<SchemeSlabEntity>

    @Query("DELETE FROM scheme_slabs WHERE schemeId = :schemeId")
    abstract suspend fun deleteSlabsForScheme(schemeId: String)

    // Sync Queries
    @Query("SELECT * FROM scheme_slabs WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncSlabs(): List<SchemeSlabEntity>

    /**
     * Room expands :ids to one placeholder per list element.
     */
    @Query("UPDATE scheme_slabs SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markSlabSyncStatus(ids: List<String>, status: SyncStatus)

    // IN_PROGRESS -> PENDING
    @Query("UPDATE scheme_slabs SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressSlabs()

    /**
     * Counts PENDING and FAILED rows and emits again whenever scheme_slabs changes, while
     * getPendingSyncSlabs returns only PENDING rows.
     */
    @Query("SELECT COUNT(*) FROM scheme_slabs WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncSlabCount(): Flow<Int>
}
