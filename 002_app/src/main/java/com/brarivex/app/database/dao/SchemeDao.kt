/*
 * Declares Room operations on the schemes table: upserts, lookups of active schemes, deactivation
 * and sync-status bookkeeping. It also declares two aggregates that measure how much of a set of
 * items a party bought within a time window. Sync methods use the same PENDING, IN_PROGRESS and
 * FAILED text states as the scheme application DAO. Both aggregates join invoice_items to invoices
 * for party, time and type, and to batches to reach the item id.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.SchemeEntity

import kotlinx.coroutines.flow.Flow

@Dao
abstract class SchemeDao {

    @Upsert
    abstract suspend fun insertScheme(scheme: SchemeEntity)

    @Upsert
    abstract suspend fun insertSchemes(schemes: List<SchemeEntity>)

    /**
     * Returns null when no scheme has this id.
     */
    @Query("SELECT * FROM schemes WHERE id = :id")
    abstract suspend fun getSchemeById(id: String): SchemeEntity?

    @Query("SELECT * FROM schemes WHERE isActive = 1")
    abstract fun getAllActiveSchemes(): Flow<List<SchemeEntity>>

    @Query("SELECT * FROM schemes WHERE isActive = 1 AND type = :type")
    abstract suspend fun getActiveSchemesByType(type: SchemeType): List<SchemeEntity>

    /**
     * Deactivation is a soft delete: the row stays but drops out of the isActive = 1 queries.
     */
    @Query("UPDATE schemes SET isActive = 0 WHERE id = :id")
    abstract suspend fun deactivateScheme(id: String)

    @Query("SELECT * FROM schemes WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncSchemes(): List<SchemeEntity>

    @Query("UPDATE schemes SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markSchemeSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Sends schemes left IN_PROGRESS back to PENDING so getPendingSyncSchemes returns them again.
     */
    @Query("UPDATE schemes SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressSchemes()

    @Query("SELECT COUNT(*) FROM schemes WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncSchemeCount(): Flow<Int>

    /**
     * Sum of taxable value sold for the given item ids to [partyId] within
     * [windowStart..windowEnd).
     * Sales and sales memos add value, sales returns subtract it.
     */
    @Query("""
        SELECT COALESCE(SUM(CASE WHEN i.type = 'SALES_RETURN' THEN -ii.taxableAmount
                                 ELSE ii.taxableAmount END), 0.0)
        FROM invoice_items ii
        JOIN invoices i ON ii.invoiceId = i.id
        JOIN batches b ON ii.batchId = b.id
        WHERE i.partyId = :partyId AND i.timestamp >= :windowStart AND i.timestamp < :windowEnd
          AND i.type IN ('SALES', 'SALES_RETURN', 'SALES_MEMO') AND b.itemId IN (:itemIds)
    """)
    /**
     * The window is half-open. For example, a 1000.0 sale and a 200.0 return in the window give
     * 800.0, and the total goes below zero when returns outweigh sales. Invoice types other than
     * the three listed are ignored, and no matching lines give 0.0.
     */
    abstract suspend fun basisValueForItems(
        partyId: String, windowStart: Long, windowEnd: Long, itemIds: List<String>,
    ): Double

    /** Sum of billed quantity (quantity × uomConversion, i.e. base units) for the given item ids.
     *  Sales and sales memos add quantity, sales returns subtract it. */
    @Query("""
        SELECT COALESCE(SUM(CASE WHEN i.type = 'SALES_RETURN' THEN -(ii.quantity * ii.uomConversion)
                                 ELSE ii.quantity * ii.uomConversion END), 0.0)
        FROM invoice_items ii
        JOIN invoices i ON ii.invoiceId = i.id
        JOIN batches b ON ii.batchId = b.id
        WHERE i.partyId = :partyId AND i.timestamp >= :windowStart AND i.timestamp < :windowEnd
          AND i.type IN ('SALES', 'SALES_RETURN', 'SALES_MEMO') AND b.itemId IN (:itemIds)
    """)
    /**
     * The uomConversion factor puts every line in base units. For example, a sale of 3 at
     * conversion 12 and a return of 6 at conversion 1 give 36 - 6 = 30.0.
     */
    abstract suspend fun basisQtyForItems(
        partyId: String, windowStart: Long, windowEnd: Long, itemIds: List<String>,
    ): Double
}
