/*
 * Room queries for the visits table: recording visits, setting or clearing their outcome, listing
 * them by day or time range, and running the sync queue through syncStatus. A sync pass reads
 * PENDING rows with getPendingSyncVisits and relabels them by id with markVisitSyncStatus.
 * resetInProgressVisits returns IN_PROGRESS rows to PENDING. Outcome edits also set PENDING, so
 * changed visits are queued again.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.database.entity.VisitEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface VisitDao {

    /**
     * Inserts the visit, or replaces the row that has the same primary key.
     */
    @Upsert
    suspend fun insertVisit(visit: VisitEntity)

    /**
     * The range is half-open (start inclusive, end exclusive), so a visit stamped exactly at endMs
     * counts toward the next window, not this one.
     */
    @Query("SELECT * FROM visits WHERE employeeId = :employeeId AND timestamp >= :startMs AND timestamp < :endMs")
    fun getVisitsForDay(employeeId: String, startMs: Long, endMs: Long): Flow<List<VisitEntity>>

    @Query(
        "SELECT * FROM visits WHERE employeeId = :employeeId AND partyId = :partyId " +
        "AND timestamp >= :startMs AND timestamp < :endMs " +
        "ORDER BY timestamp DESC LIMIT 1",
    )
    /**
     * Returns the latest matching visit, or null when the party has none in the window.
     */
    suspend fun getTodayVisitForParty(
        employeeId: String,
        partyId: String,
        startMs: Long,
        endMs: Long,
    ): VisitEntity?

    @Query("UPDATE visits SET outcome = :outcome, noOrderReason = :reason, syncStatus = 'PENDING' WHERE id = :visitId")
    suspend fun setVisitOutcome(visitId: String, outcome: VisitOutcome, reason: NoOrderReason?)

    /**
     * Resets both outcome fields and re-queues the visit for sync.
     */
    @Query("UPDATE visits SET outcome = NULL, noOrderReason = NULL, syncStatus = 'PENDING' WHERE id = :visitId")
    suspend fun clearVisitOutcome(visitId: String)

    /**
     * Unlike the day queries, BETWEEN includes both ends and there is no employee filter. The LEFT
     * JOIN keeps visits with no matching party and names them 'Unknown'.
     */
    @Query(
        """
        SELECT v.id AS id, v.employeeId AS employeeId, v.partyId AS partyId,
               COALESCE(p.name, 'Unknown') AS partyName, v.timestamp AS timestamp,
               v.outcome AS outcome
        FROM visits v
        LEFT JOIN parties p ON p.id = v.partyId
        WHERE v.timestamp BETWEEN :startMs AND :endMs
        ORDER BY v.timestamp ASC
    """,
    )
    fun getVisitsInRange(startMs: Long, endMs: Long): Flow<List<VisitActivityRow>>

    @Query("SELECT COUNT(*) FROM visits WHERE syncStatus = 'PENDING'")
    fun observePendingVisitCount(): Flow<Int>

    /**
     * This is an inner join, so pending visits without a party row are left out. The list can
     * therefore be shorter than observePendingVisitCount.
     */
    @Query(
        """
        SELECT v.id AS id, p.name AS partyName, v.timestamp AS timestamp
        FROM visits v
        JOIN parties p ON p.id = v.partyId
        WHERE v.syncStatus = 'PENDING'
        ORDER BY v.timestamp DESC
    """,
    )
    fun observePendingVisits(): Flow<List<VisitWithPartyName>>

    @Query("SELECT * FROM visits WHERE syncStatus = 'PENDING'")
    suspend fun getPendingSyncVisits(): List<VisitEntity>

    @Query("UPDATE visits SET syncStatus = :status WHERE id IN (:ids)")
    suspend fun markVisitSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Puts rows left IN_PROGRESS back to PENDING, so the next getPendingSyncVisits picks them up
     * again.
     */
    @Query("UPDATE visits SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    suspend fun resetInProgressVisits()

    @Upsert
    suspend fun insertVisits(visits: List<VisitEntity>)
}
