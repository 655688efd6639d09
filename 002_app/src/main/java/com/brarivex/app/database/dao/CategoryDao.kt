package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow

/**
 * This is an abstract class so the guarded rename can be a concrete open method built on protected
 * query primitives.
 */
@Dao
abstract class CategoryDao {

    // ── Basic CRUD ────────────────────────────────────────────────────────────

    @Upsert
    abstract suspend fun insertCategory(category: CategoryEntity)

    /**
     * Rows whose id already exists are replaced and new ids are inserted. An empty list writes
     * nothing.
     */
    @Upsert
    abstract suspend fun insertCategories(categories: List<CategoryEntity>)

    /**
     * Inactive categories are returned as well, unlike getAllActiveCategories.
     */
    @Query("SELECT * FROM categories WHERE id = :categoryId")
    abstract suspend fun getCategoryById(categoryId: String): CategoryEntity?

    /**
     * Returns only the [SyncStatus] column for the given category — no other
     * columns are fetched. Kept protected because it is a low-level query primitive
     * intended solely for use inside [updateCategoryNameIfEditable].
     */
    @Query("SELECT syncStatus FROM categories WHERE id = :categoryId LIMIT 1")
    protected abstract suspend fun getCategorySyncStatus(categoryId: String): SyncStatus?

    @Query("SELECT * FROM categories WHERE isActive = 1")
    abstract fun getAllActiveCategories(): Flow<List<CategoryEntity>>

    /**
     * Updates the category name and marks it as [SyncStatus.PENDING].
     * Kept protected — callers must go through
     * [updateCategoryNameIfEditable], which enforces the IN_PROGRESS mutation guard.
     */
    @Query("UPDATE categories SET name = :newName, syncStatus = 'PENDING' WHERE id = :categoryId")
    protected abstract suspend fun updateCategoryName(categoryId: String, newName: String)

    /**
     * Atomically renames a category in a single database transaction, but only if its
     * current [SyncStatus] is not [SyncStatus.IN_PROGRESS].
     *
     * The rename marks the row as [SyncStatus.PENDING].
     *
     * Returns [MutationResult.Blocked] without touching the DB if the category is
     * currently [SyncStatus.IN_PROGRESS].
     *
     * @throws IllegalArgumentException if [categoryId] has no matching row — always a programming error.
     */
    @Transaction
    open suspend fun updateCategoryNameIfEditable(
        categoryId: String,
        newName: String
    ): MutationResult {
        // The status read and the update run in one transaction, so the status cannot change
        // between the check and the write. Null means no row matched the id.
        return when (val status = getCategorySyncStatus(categoryId)) {
            // Nothing is written, so a row that is IN_PROGRESS keeps that status.
            SyncStatus.IN_PROGRESS -> MutationResult.Blocked(status)
            null -> throw IllegalArgumentException("Category $categoryId not found — DB invariant violated")
            else -> {
                // Any other status, FAILED included, becomes PENDING, so getPendingSyncCategories
                // picks up the rename.
                updateCategoryName(categoryId, newName)
                MutationResult.Success
            }
        }
    }

    /**
     * This is a soft delete. The row stays but drops out of getAllActiveCategories, and PENDING
     * queues the change for sync. No IN_PROGRESS check is made here.
     */
    @Query("UPDATE categories SET isActive = 0, syncStatus = 'PENDING' WHERE id = :categoryId")
    abstract suspend fun deactivateCategory(categoryId: String)

    // ── Sync queries ──────────────────────────────────────────────────────────

    /** Returns all categories waiting to be synced. */
    @Query("SELECT * FROM categories WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncCategories(): List<CategoryEntity>

    /** Bulk-update sync status. */
    @Query("UPDATE categories SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markCategorySyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Re-queues every category left IN_PROGRESS as PENDING.
     */
    @Query("UPDATE categories SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressCategories()

    // ── Observers ─────────────────────────────────────────────────────────────

    /**
     * Reactive count-only observer of categories awaiting sync.
     *
     * Uses a lightweight COUNT(*), independent of the full
     * [observePendingSyncCategories] list payload.
     */
    @Query("SELECT COUNT(*) FROM categories WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncCategoryCount(): Flow<Int>

    /**
     * Reactive observer of the PENDING and FAILED categories, ordered by name.
     */
    @Query("SELECT * FROM categories WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncCategories(): Flow<List<CategoryEntity>>
}
