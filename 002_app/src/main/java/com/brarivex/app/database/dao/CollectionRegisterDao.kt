/*
 * Defines three read-only Room queries over the collections table, each returning a Flow of
 * CollectionWithDetails rows ordered newest first. Every query left-joins parties and employees to
 * attach display names and computes isReversed from other collection rows. All three therefore
 * share one column list and differ only in their WHERE filter.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.brarivex.app.database.entity.CollectionWithDetails
import kotlinx.coroutines.flow.Flow

/**
 * Read-only DAO for collection register queries.
 */
@Dao
abstract class CollectionRegisterDao {

    /**
     * BETWEEN is inclusive at both ends: with from = 1000 and to = 2000, rows stamped 1000 and
     * 2000 are both returned. COALESCE yields 'Unknown' when the join finds no matching party or
     * employee, or the name is NULL. isReversed is true when some other row's reversedCollectionId
     * holds this row's id.
     */
    @Query("""
        SELECT c.id, c.partyId, COALESCE(p.name, 'Unknown') AS partyName,
               c.employeeId, COALESCE(e.name, 'Unknown') AS employeeName,
               c.amount, c.paymentMode, c.timestamp, c.isHandedOver, c.notes, c.proofImagePath, c.proofObjectKey,
               c.reversedCollectionId, c.invoiceId,
               EXISTS(SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id) AS isReversed
        FROM collections c
        LEFT JOIN parties p ON c.partyId = p.id
        LEFT JOIN employees e ON c.employeeId = e.id
        WHERE c.timestamp BETWEEN :from AND :to
        ORDER BY c.timestamp DESC
    """)
    abstract fun getCollectionsInRange(from: Long, to: Long): Flow<List<CollectionWithDetails>>

    /**
     * Pending means isHandedOver = 0 for the given employee, with no time limit on how old the row
     * may be.
     */
    @Query("""
        SELECT c.id, c.partyId, COALESCE(p.name, 'Unknown') AS partyName,
               c.employeeId, COALESCE(e.name, 'Unknown') AS employeeName,
               c.amount, c.paymentMode, c.timestamp, c.isHandedOver, c.notes, c.proofImagePath, c.proofObjectKey,
               c.reversedCollectionId, c.invoiceId,
               EXISTS(SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id) AS isReversed
        FROM collections c
        LEFT JOIN parties p ON c.partyId = p.id
        LEFT JOIN employees e ON c.employeeId = e.id
        WHERE c.employeeId = :employeeId AND c.isHandedOver = 0
        ORDER BY c.timestamp DESC
    """)
    abstract fun getPendingCollectionsByEmployee(employeeId: String): Flow<List<CollectionWithDetails>>

    /**
     * Here since is an inclusive lower bound with no upper bound, so newer handed-over rows keep
     * appearing as they are added.
     */
    @Query("""
        SELECT c.id, c.partyId, COALESCE(p.name, 'Unknown') AS partyName,
               c.employeeId, COALESCE(e.name, 'Unknown') AS employeeName,
               c.amount, c.paymentMode, c.timestamp, c.isHandedOver, c.notes, c.proofImagePath, c.proofObjectKey,
               c.reversedCollectionId, c.invoiceId,
               EXISTS(SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id) AS isReversed
        FROM collections c
        LEFT JOIN parties p ON c.partyId = p.id
        LEFT JOIN employees e ON c.employeeId = e.id
        WHERE c.employeeId = :employeeId AND c.isHandedOver = 1 AND c.timestamp >= :since
        ORDER BY c.timestamp DESC
    """)
    abstract fun getHandedOverCollectionsByEmployee(employeeId: String, since: Long): Flow<List<CollectionWithDetails>>
}
