package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PendingBeatSequenceEntity
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow

@Dao
abstract class MasterDataDao {
    /**
     * This inserts, or replaces the whole row when the key already exists.
     */
    @Upsert
    abstract suspend fun insertParty(party: PartyEntity)

    @Upsert
    abstract suspend fun insertParties(parties: List<PartyEntity>)

    /**
     * This is a soft delete: the row stays with isActive 0. Reads filtered on isActive = 1 drop
     * it, and getDeactivatedParties returns it.
     */
    @Query("UPDATE parties SET isActive = 0, syncStatus = 'PENDING' WHERE id = :partyId")
    abstract suspend fun deactivateParty(partyId: String)

    // Smart-save for edits. Snapshot syncStatus, refuse if IN_PROGRESS,
    // otherwise update via the @Update path. Keeps the "edit
    // blocked while sync in flight" invariant out of UI / repo layer.
    @Transaction
    open suspend fun updatePartyIfEditable(party: PartyEntity): MutationResult {
        // The read and the write run in one transaction, so the status checked is the status the
        // write sees. A missing row throws IllegalArgumentException before anything is written.
        val status = requireNotNull(getPartySyncStatus(party.id)) {
            "Party ${party.id} not found — DB invariant violated"
        }
        // Blocked carries the status that was read. The row is left unchanged.
        return if (status == SyncStatus.IN_PROGRESS) MutationResult.Blocked(status)
        else { updateParty(party); MutationResult.Success }
    }

    /**
     * This returns null when no party has this id. Callers treat null as a broken invariant.
     */
    @Query("SELECT syncStatus FROM parties WHERE id = :id LIMIT 1")
    protected abstract suspend fun getPartySyncStatus(id: String): SyncStatus?

    @Update
    protected abstract suspend fun updateParty(party: PartyEntity)

    // Employee Writes & Reads
    @Upsert
    abstract suspend fun insertEmployee(employee: EmployeeEntity)

    @Upsert
    abstract suspend fun insertEmployees(employees: List<EmployeeEntity>)

    @Query("SELECT COUNT(*) FROM employees")
    abstract suspend fun countEmployees(): Int

    /**
     * This re-emits on every change to employees. getAllEmployeesOnce returns the same ordering
     * once.
     */
    @Query("SELECT * FROM employees ORDER BY name ASC")
    abstract fun getAllEmployees(): Flow<List<EmployeeEntity>>

    @Query("SELECT * FROM employees ORDER BY name ASC")
    abstract suspend fun getAllEmployeesOnce(): List<EmployeeEntity>

    @Query("SELECT * FROM employees WHERE id = :id LIMIT 1")
    abstract suspend fun getEmployeeById(id: String): EmployeeEntity?

    @Query("UPDATE employees SET isActive = 0, syncStatus = 'PENDING' WHERE id = :id")
    abstract suspend fun deactivateEmployee(id: String)

    // "Mobile Access" flag flip — independent of isActive.
    @Query("UPDATE employees SET mobileAccess = :enabled, syncStatus = 'PENDING' WHERE id = :id")
    protected abstract suspend fun updateMobileAccess(id: String, enabled: Boolean)

    /**
     * ids are looked up by equality, so at most one status is expected. Null means the row is
     * absent.
     */
    @Query("SELECT syncStatus FROM employees WHERE id = :id")
    protected abstract suspend fun getEmployeeSyncStatus(id: String): SyncStatus?

    // Toggle with the IN_PROGRESS block.
    @Transaction
    open suspend fun setMobileAccessIfEditable(id: String, enabled: Boolean): MutationResult {
        // An unknown id throws here, and no flag is written.
        val status = requireNotNull(getEmployeeSyncStatus(id)) {
            "Employee $id not found — DB invariant violated"
        }
        return if (status == SyncStatus.IN_PROGRESS) MutationResult.Blocked(status)
        else { updateMobileAccess(id, enabled); MutationResult.Success }
    }

    /**
     * The role is matched as the literal string 'SALESMAN'.
     */
    @Query("SELECT * FROM employees WHERE isActive = 1 AND role = 'SALESMAN' ORDER BY name ASC")
    abstract fun getAllActiveSalesmen(): Flow<List<EmployeeEntity>>

    // Party Reads
    @Query("SELECT * FROM parties WHERE isActive = 1")
    abstract fun getAllParties(): Flow<List<PartyEntity>>

    // Active customers grouped by route — one query for every shop count;
    // only the count leaves SQL.
    @Query(
        """
        SELECT routeId AS routeId, COUNT(*) AS shopCount
        FROM parties
        WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NOT NULL
        GROUP BY routeId
        """
    )
    /**
     * Only routes with at least one active customer appear. A route with none gets no row rather
     * than a 0 count.
     */
    abstract fun observeShopCountByRoute(): Flow<List<RouteShopCount>>

    // One route's beat, in beat order. Not scoped to a salesman. Unsequenced
    // shops (sequence <= 0) sort after the sequenced ones; ties fall back to name.
    @Query(
        """
        SELECT * FROM parties
        WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId = :routeId
        ORDER BY CASE WHEN beatSequence <= 0 THEN 1 ELSE 0 END,
                 beatSequence ASC, name ASC
        """
    )
    abstract fun observeCustomersOnRoute(routeId: String): Flow<List<PartyEntity>>

    // Active customers with no route.
    @Query("SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NULL ORDER BY name ASC")
    abstract fun observeUnroutedCustomers(): Flow<List<PartyEntity>>

    /**
     * Any single-shop change to the sequence marks the party PENDING so it is pushed.
     */
    @Query("UPDATE parties SET beatSequence = :sequence, syncStatus = 'PENDING' WHERE id = :partyId")
    abstract suspend fun setBeatSequence(partyId: String, sequence: Int)

    // Renumbers the given parties 1..n in list order and marks each PENDING
    // so the new order is queued for push.
    @Transaction
    open suspend fun renumberBeat(orderedPartyIds: List<String>) {
        // Numbers start at 1 because observeCustomersOnRoute treats sequence 0 or below as
        // unsequenced. For example, [x, y, z] becomes 1, 2, 3. Ids not in the list keep their old
        // number. An id listed twice ends with its later position. An empty list writes nothing.
        orderedPartyIds.forEachIndexed { index, partyId ->
            setBeatSequence(partyId, index + 1)
        }
    }

    // Beat re-sequence sourced from a mobile push. Same number-reassignment,
    // but syncStatus is left untouched; a side table (not syncStatus)
    // carries the dirty flag instead.
    @Transaction
    open suspend fun renumberBeatFromMobile(orderedPartyIds: List<String>) {
        // This uses setBeatSequenceOnly, so syncStatus stays as it was.
        orderedPartyIds.forEachIndexed { index, partyId ->
            setBeatSequenceOnly(partyId, index + 1)
        }
        // Marks are written only after every number is set, inside the same transaction. A reader
        // of the side table therefore never sees a half-renumbered beat.
        markBeatSequencesPending(orderedPartyIds.map { PendingBeatSequenceEntity(it) })
    }

    // Writes the sequence WITHOUT touching syncStatus.
    @Query("UPDATE parties SET beatSequence = :sequence WHERE id = :partyId")
    abstract suspend fun setBeatSequenceOnly(partyId: String, sequence: Int)

    /**
     * Only this table records the mobile-sourced change; parties.syncStatus does not.
     */
    @Upsert
    abstract suspend fun markBeatSequencesPending(rows: List<PendingBeatSequenceEntity>)

    // JOIN, not a blanket read: a marked id whose party row no longer
    // exists yields nothing.
    @Query(
        """
        SELECT p.id AS partyId, p.beatSequence AS beatSequence
        FROM pending_beat_sequences b
        INNER JOIN parties p ON p.id = b.partyId
        """
    )
    /**
     * beatSequence is read at query time, not when the mark was made. A later renumber is what
     * gets returned.
     */
    abstract suspend fun getPendingBeatSequences(): List<BeatSequenceRow>

    // Targeted clear, NOT a blanket delete: only the given ids are removed.
    @Query("DELETE FROM pending_beat_sequences WHERE partyId IN (:partyIds)")
    abstract suspend fun clearPendingBeatSequences(partyIds: List<String>)

    // Active customers currently on any route other than the given one.
    @Query("SELECT * FROM parties WHERE isActive = 1 AND type = 'CUSTOMER' AND routeId IS NOT NULL AND routeId != :excludingRouteId ORDER BY name ASC")
    abstract fun observeCustomersOnOtherRoutes(excludingRouteId: String): Flow<List<PartyEntity>>

    // Customer shops created per employee inside a date window, in one
    // grouped query. orderedCount counts shops with at least one order
    // that isn't CANCELLED.
    @Query(
        """
        SELECT p.createdByEmployeeId AS employeeId,
               COUNT(*) AS shopCount,
               SUM(CASE WHEN EXISTS(
                   SELECT 1 FROM orders o
                   WHERE o.partyId = p.id AND o.status != 'CANCELLED'
               ) THEN 1 ELSE 0 END) AS orderedCount
        FROM parties p
        WHERE p.type = 'CUSTOMER'
          AND p.createdByEmployeeId IS NOT NULL
          AND p.createdAtMillis >= :startMs
          AND p.createdAtMillis <= :endMs
        GROUP BY p.createdByEmployeeId
        """
    )
    /**
     * Both window ends are inclusive, and isActive is not filtered, so deactivated shops still
     * count. orderedCount counts a shop once, however many orders it has. For example, shop A with
     * two live orders, B with only a CANCELLED one and C with none gives shopCount 3 and
     * orderedCount 1. Employees with no shops in the window get no row.
     */
    abstract fun observeNewShopsByEmployee(startMs: Long, endMs: Long): Flow<List<NewShopCount>>

    // Stamp the given parties onto a route. Marked PENDING so the route
    // assignment is queued for push.
    @Query("UPDATE parties SET routeId = :routeId, syncStatus = 'PENDING' WHERE id IN (:partyIds)")
    abstract suspend fun assignPartiesToRoute(partyIds: List<String>, routeId: String)

    @Query("SELECT * FROM parties WHERE isActive = 0")
    abstract fun getDeactivatedParties(): Flow<List<PartyEntity>>

    @Query("SELECT * FROM parties WHERE id = :id")
    abstract suspend fun getPartyById(id: String): PartyEntity?

    @Query("SELECT name FROM parties WHERE id = :partyId")
    abstract suspend fun getPartyNameById(partyId: String): String?

    @Query("SELECT * FROM parties WHERE type = :type AND isActive = 1")
    abstract fun getActivePartiesByType(type: PartyType): Flow<List<PartyEntity>>

    // Parties that have no state set.
    @Query("SELECT * FROM parties WHERE state IS NULL ORDER BY type ASC, name ASC")
    abstract fun getPartiesMissingState(): Flow<List<PartyEntity>>

    @Query("SELECT * FROM companies LIMIT 1")
    abstract suspend fun getCompany(): CompanyEntity?

    @Query("SELECT * FROM companies LIMIT 1")
    abstract fun observeCompany(): Flow<CompanyEntity?>

    @Upsert
    abstract suspend fun upsertCompany(company: CompanyEntity)

    @Upsert
    abstract suspend fun upsertCompanies(companies: List<CompanyEntity>)

    // Reconcile the local table against a full companies list: upsert
    // every row, then remove ids absent from it. An empty list is
    // deliberately a no-op, so it never wipes the local table.
    @Transaction
    open suspend fun insertCompaniesReplacingLocal(companies: List<CompanyEntity>) {
        // This guard is required. With an empty list, deleteCompaniesExcept would run "id NOT IN
        // ()", which SQLite treats as true for every row, so it would delete every company.
        if (companies.isEmpty()) return
        // Upsert runs before the delete, so every incoming id exists when the NOT IN filter runs.
        // A list of [A, B] against a local [A, C] leaves A and B.
        upsertCompanies(companies)
        deleteCompaniesExcept(companies.map { it.id })
    }

    @Query("DELETE FROM companies WHERE id NOT IN (:keepIds)")
    abstract suspend fun deleteCompaniesExcept(keepIds: List<String>)

    // One-shot count of locally-cached companies.
    @Query("SELECT COUNT(*) FROM companies")
    abstract suspend fun countCompanies(): Int

    // ── Sync queue: Customers ──────────────────────────────────────
    @Query("SELECT COUNT(*) FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER'")
    abstract fun observePendingCustomerPartyCount(): Flow<Int>

    /**
     * This is the ordered, observable form for display. getPendingSyncCustomerParties below is the
     * unordered one-shot read.
     */
    @Query("SELECT * FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER' ORDER BY name ASC")
    abstract fun observePendingCustomerParties(): Flow<List<PartyEntity>>

    @Query("SELECT * FROM parties WHERE syncStatus = 'PENDING' AND type = 'CUSTOMER'")
    abstract suspend fun getPendingSyncCustomerParties(): List<PartyEntity>

    /**
     * An empty ids list matches nothing and updates no rows.
     */
    @Query("UPDATE parties SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markPartySyncStatus(ids: List<String>, status: SyncStatus)

    // Recovery: rows left at IN_PROGRESS by an interrupted sync are put
    // back to PENDING.
    @Query("UPDATE parties SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressParties()

    // ── Sync queue: All parties ────────────────────────────────────
    @Query("SELECT * FROM parties WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncAllParties(): List<PartyEntity>

    // ── Sync queue: Companies ──────────────────────────────────────
    @Query("SELECT * FROM companies WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncCompanies(): List<CompanyEntity>

    @Query("UPDATE companies SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markCompanySyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * This is the same recovery as for parties. It is for companies left at IN_PROGRESS by an
     * interrupted sync.
     */
    @Query("UPDATE companies SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressCompanies()

    // ── Sync queue: Employees ──────────────────────────────────────
    @Query("SELECT * FROM employees WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncEmployees(): List<EmployeeEntity>

    @Query("UPDATE employees SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markEmployeeSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * This is the same recovery as for parties, applied to employees.
     */
    @Query("UPDATE employees SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressEmployees()

    // ── Sync trouble: rows that are PENDING or FAILED ──────────────
    @Query("SELECT COUNT(*) FROM companies WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncCompanyCount(): Flow<Int>

    /**
     * FAILED is counted with PENDING, so rows that failed to push still show as outstanding.
     */
    @Query("SELECT COUNT(*) FROM employees WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncEmployeeCount(): Flow<Int>

    // Count of every party row with sync trouble — PENDING and FAILED alike;
    // IN_PROGRESS rows are excluded by the IN() filter.
    @Query("SELECT COUNT(*) FROM parties WHERE syncStatus IN ('PENDING', 'FAILED')")
    abstract fun observePendingSyncAllPartyCount(): Flow<Int>

    @Query("SELECT * FROM companies WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncCompanies(): Flow<List<CompanyEntity>>

    @Query("SELECT * FROM employees WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncEmployees(): Flow<List<EmployeeEntity>>

    @Query("SELECT * FROM parties WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncAllParties(): Flow<List<PartyEntity>>
}
