/*
 * Declares Room queries over collections awaiting handover. Every read counts a collection as
 * pending only if isHandedOver is 0, it is not itself a reversal (reversedCollectionId is null),
 * and no other collection reverses it. markCollectionsAsHandedOver sets isHandedOver and marks the
 * rows PENDING for sync, which drops them from these pending reads.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.EmployeePendingSummary
import com.brarivex.app.database.entity.PendingHandoverItem
import kotlinx.coroutines.flow.Flow

@Dao
interface SettlementDao {

    /**
     * The NOT EXISTS subquery drops reversed originals. For example, if collection B has
     * reversedCollectionId = A.id, then B fails the IS NULL test, A fails NOT EXISTS, and neither
     * row is returned.
     */
    @Query("""
        SELECT * FROM collections
        WHERE isHandedOver = 0
          AND reversedCollectionId IS NULL
          AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = collections.id)
    """)
    suspend fun getPendingSettlements(): List<CollectionEntity>

    @Query("""
        SELECT * FROM collections
        WHERE isHandedOver = 0
          AND reversedCollectionId IS NULL
          AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = collections.id)
    """)
    /**
     * Same filter as getPendingSettlements, returned as a Flow.
     */
    fun getPendingSettlementsFlow(): Flow<List<CollectionEntity>>

    /**
     * Returns the number of rows updated. Ids with no matching row are not counted.
     */
    @Query("UPDATE collections SET isHandedOver = 1, syncStatus = 'PENDING' WHERE id IN (:collectionIds)")
    suspend fun markCollectionsAsHandedOver(collectionIds: List<String>): Int

    // Per-employee aggregation of pending collections for active salesmen.
    // LEFT JOIN keeps employees with zero pending collections in the list.
    @Query("""
        SELECT e.id AS employeeId, e.name AS employeeName,
               COUNT(c.id) AS pendingCount, COALESCE(SUM(c.amount), 0.0) AS pendingTotal
        FROM employees e
        LEFT JOIN collections c ON e.id = c.employeeId AND c.isHandedOver = 0
               AND c.reversedCollectionId IS NULL
               AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id)
        WHERE e.isActive = 1 AND e.role = 'SALESMAN'
        GROUP BY e.id, e.name
        ORDER BY e.name ASC
    """)
    /**
     * The pending filters sit in the ON clause rather than WHERE. That keeps a salesman with no
     * pending rows in the result, with pendingCount 0 because COUNT(c.id) skips NULLs, and
     * pendingTotal 0.0 through COALESCE.
     */
    fun getEmployeePendingSummaries(): Flow<List<EmployeePendingSummary>>

    // One employee's pending collections, sorted oldest-first.
    @Query("""
        SELECT c.id, COALESCE(p.name, 'Unknown') AS partyName,
               c.amount, c.paymentMode, c.timestamp
        FROM collections c
        LEFT JOIN parties p ON c.partyId = p.id
        WHERE c.isHandedOver = 0 AND c.employeeId = :employeeId
          AND c.reversedCollectionId IS NULL
          AND NOT EXISTS (SELECT 1 FROM collections r WHERE r.reversedCollectionId = c.id)
        ORDER BY c.timestamp ASC
    """)
    /**
     * partyName falls back to 'Unknown' when no party row matches partyId.
     */
    fun getPendingByEmployee(employeeId: String): Flow<List<PendingHandoverItem>>
}
