/*
 * Stores scheme rebate applications through Room and answers rebate queries: the total a party got
 * under a scheme in a time window, and an invoice's rebate lines sorted by scheme name. For sync,
 * pending rows are fetched and then marked by id with a status, and rows stuck IN_PROGRESS can be
 * reset to PENDING.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.SchemeApplicationEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SchemeApplicationDao {

    @Upsert
    abstract suspend fun insertApplications(applications: List<SchemeApplicationEntity>)

    @Upsert
    abstract suspend fun insertApplication(application: SchemeApplicationEntity)

    /** Total rebate granted to a party under a scheme, within a window. */
    @Query(
        """
        SELECT COALESCE(SUM(rebateValue), 0.0) FROM scheme_applications
        WHERE schemeId = :schemeId AND partyId = :partyId
          AND appliedAt >= :windowStart AND appliedAt < :windowEnd
    """
    )
    /**
     * COALESCE yields 0.0 when no row matches. The window is half-open: with windowStart 100 and
     * windowEnd 200, a row at 100 counts but a row at 200 does not.
     */
    abstract suspend fun grantedInWindow(
        schemeId: String,
        partyId: String,
        windowStart: Long,
        windowEnd: Long,
    ): Double

    /** The rebate lines (scheme name and value) applied to an invoice. */
    @Query(
        """
        SELECT s.name AS schemeName, a.rebateValue AS rebateValue
        FROM scheme_applications a
        JOIN schemes s ON s.id = a.schemeId
        WHERE a.invoiceId = :invoiceId
        ORDER BY s.name
    """
    )
    /**
     * The inner join drops any application whose scheme row is missing.
     */
    abstract suspend fun getRebateLinesForInvoice(invoiceId: String): List<InvoiceRebateLine>

    // ── Sync engine ──────────────────────────────────────────────────────────

    @Query("SELECT * FROM scheme_applications WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncApplications(): List<SchemeApplicationEntity>

    @Query("UPDATE scheme_applications SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markApplicationSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Puts interrupted IN_PROGRESS rows back to PENDING so that the next pending fetch picks them
     * up again.
     */
    @Query("UPDATE scheme_applications SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressApplications()

    @Query("SELECT COUNT(*) FROM scheme_applications WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncApplicationCount(): Flow<Int>

}
