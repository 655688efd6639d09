/*
 * Room data-access object for the brands table that reads and writes brands and tracks each
 * brand's sync status. Renames and deactivation mark a row PENDING. Pending rows are read for
 * syncing and then given a status by id list, and rows left IN_PROGRESS can be reset to PENDING.
 * The guarded rename reads the status and updates within one transaction, so a brand that is
 * IN_PROGRESS is not renamed. Two flows report the count and the list of PENDING or FAILED rows.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow

@Dao
abstract class BrandDao {
    /**
     * Upsert inserts a new brand or replaces the existing row with the same key.
     */
    @Upsert
    abstract suspend fun insertBrand(brand: BrandEntity)
    @Upsert
    abstract suspend fun insertBrands(brands: List<BrandEntity>)

    @Query("SELECT * FROM brands WHERE id = :brandId")
    abstract suspend fun getBrandById(brandId: String): BrandEntity?

    @Query("SELECT syncStatus FROM brands WHERE id = :brandId LIMIT 1")
    protected abstract suspend fun getBrandSyncStatus(brandId: String): SyncStatus?

    @Query("SELECT * FROM brands WHERE isActive = 1")
    abstract fun getAllActiveBrands(): Flow<List<BrandEntity>>

    @Query("UPDATE brands SET name = :newName, syncStatus = 'PENDING' WHERE id = :brandId")
    protected abstract suspend fun updateBrandName(brandId: String, newName: String)

    /** Renames the brand unless it is currently being synced. */
    @Transaction
    open suspend fun updateBrandNameIfEditable(brandId: String, newName: String): MutationResult {
        // A missing brand throws IllegalArgumentException instead of returning a MutationResult.
        val status = requireNotNull(getBrandSyncStatus(brandId)) {
            "Brand $brandId not found — DB invariant violated"
        }
        // Only IN_PROGRESS blocks the rename; PENDING, FAILED or any other status lets it proceed.
        if (status == SyncStatus.IN_PROGRESS) return MutationResult.Blocked(status)
        updateBrandName(brandId, newName)
        return MutationResult.Success
    }

    @Query("UPDATE brands SET isActive = 0, syncStatus = 'PENDING' WHERE id = :brandId")
    abstract suspend fun deactivateBrand(brandId: String)

    @Query("SELECT * FROM brands WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncBrands(): List<BrandEntity>

    @Query("UPDATE brands SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markBrandSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Returns rows stuck IN_PROGRESS to the pending set so getPendingSyncBrands picks them up
     * again.
     */
    @Query("UPDATE brands SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressBrands()

    @Query("SELECT COUNT(*) FROM brands WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncBrandCount(): Flow<Int>

    @Query("SELECT * FROM brands WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncBrands(): Flow<List<BrandEntity>>

}
