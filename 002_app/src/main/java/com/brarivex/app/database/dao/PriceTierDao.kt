/*
 * Room access to the price_tiers table, covering upserts, reads, edits and a sync-status lifecycle
 * that every write takes part in. Editing or deactivating a tier sets syncStatus to PENDING. A
 * sync step reads the PENDING rows and marks them by id with a new status.
 * resetInProgressPriceTiers turns IN_PROGRESS rows back into PENDING. updatePriceTierIfEditable
 * reads the status and writes inside one transaction, so a tier marked IN_PROGRESS is left
 * untouched and the caller gets Blocked.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow

/**
 * Abstract so that open methods such as updatePriceTierIfEditable can combine the protected
 * queries; Room supplies the query bodies.
 */
@Dao
abstract class PriceTierDao {
    /**
     * Inserts the row or, if one with the same primary key exists, replaces it with all fields of
     * the entity, including its syncStatus.
     */
    @Upsert
    abstract suspend fun insertPriceTier(priceTier: PriceTierEntity)

    /**
     * Upserts the whole list in one call, row by row, with the same insert-or-update rule as
     * insertPriceTier.
     */
    @Upsert
    abstract suspend fun insertPriceTiers(priceTiers: List<PriceTierEntity>)

    /**
     * Returns null when no row has the id; deactivated tiers are still returned.
     */
    @Query("SELECT * FROM price_tiers WHERE id = :priceTierId")
    abstract suspend fun getPriceTierById(priceTierId: String): PriceTierEntity?

    @Query("SELECT syncStatus FROM price_tiers WHERE id = :priceTierId LIMIT 1")
    protected abstract suspend fun getPriceTierSyncStatus(priceTierId: String): SyncStatus?

    @Query("SELECT * FROM price_tiers WHERE isActive = 1")
    abstract fun getAllActivePriceTiers(): Flow<List<PriceTierEntity>>

    /**
     * Includes deactivated tiers, unlike getAllActivePriceTiers.
     */
    @Query("SELECT * FROM price_tiers")
    abstract fun getAllPriceTiers(): Flow<List<PriceTierEntity>>

    /**
     * Protected so that callers go through updatePriceTierIfEditable and its status check; the
     * query itself also sets PENDING so the edit is queued for the next sync.
     */
    @Query("UPDATE price_tiers SET name = :newName, marginValue = :marginValue, retailSchemeValue = :retailSchemeValue, wholesaleSchemeValue = :wholesaleSchemeValue, retailSchemeMode = :retailSchemeMode, wholesaleSchemeMode = :wholesaleSchemeMode, marginMode = :marginMode, syncStatus = 'PENDING' WHERE id = :priceTierId")
    protected abstract suspend fun updatePriceTier(
        priceTierId: String,
        newName: String,
        marginValue: Double,
        retailSchemeValue: Double,
        wholesaleSchemeValue: Double,
        retailSchemeMode: RebateMode,
        wholesaleSchemeMode: RebateMode,
        marginMode: RebateMode,
    )

    /** Updates the tier unless it is currently being synced. */
    @Transaction
    open suspend fun updatePriceTierIfEditable(
        priceTierId: String,
        newName: String,
        marginValue: Double,
        retailSchemeValue: Double,
        wholesaleSchemeValue: Double,
        retailSchemeMode: RebateMode,
        wholesaleSchemeMode: RebateMode,
        marginMode: RebateMode,
    ): MutationResult {
        // A missing row throws IllegalArgumentException rather than returning a result, so callers
        // must pass an id that exists.
        val status = requireNotNull(getPriceTierSyncStatus(priceTierId)) {
            "Price tier $priceTierId not found — DB invariant violated"
        }
        // Only IN_PROGRESS blocks the edit; PENDING, FAILED and any other status let it through.
        if (status == SyncStatus.IN_PROGRESS) return MutationResult.Blocked(status)
        // Runs in the same transaction as the status read, so the status cannot change to
        // IN_PROGRESS between the check and the write.
        updatePriceTier(
            priceTierId, newName, marginValue, retailSchemeValue, wholesaleSchemeValue,
            retailSchemeMode, wholesaleSchemeMode, marginMode,
        )
        return MutationResult.Success
    }

    /**
     * A soft delete: the row stays and is dropped from getAllActivePriceTiers, while PENDING makes
     * the change go out on the next sync.
     */
    @Query("UPDATE price_tiers SET isActive = 0, syncStatus = 'PENDING' WHERE id = :priceTierId")
    abstract suspend fun deactivatePriceTier(priceTierId: String)

    /**
     * Returns PENDING rows only; FAILED rows appear in the observe queries but are not returned
     * here.
     */
    @Query("SELECT * FROM price_tiers WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncPriceTiers(): List<PriceTierEntity>

    /**
     * Sets one status on every listed id in a single statement; ids with no row are ignored.
     */
    @Query("UPDATE price_tiers SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markPriceTierSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Every IN_PROGRESS tier becomes PENDING, so getPendingSyncPriceTiers returns it again and
     * updatePriceTierIfEditable no longer blocks it.
     */
    @Query("UPDATE price_tiers SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressPriceTiers()

    /**
     * Counts unsynced tiers, both waiting and failed, and re-emits whenever the table changes.
     */
    @Query("SELECT COUNT(*) FROM price_tiers WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncPriceTierCount(): Flow<Int>

    /**
     * Lists the same rows that observePendingSyncPriceTierCount counts, sorted by name.
     */
    @Query("SELECT * FROM price_tiers WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncPriceTiers(): Flow<List<PriceTierEntity>>
}
