/*
 * Room access to the routes table: upserts, reads, edits of name, description and beat assignment,
 * and soft activation. Each edit sets syncStatus to PENDING. A sync step reads the PENDING rows,
 * marks ids with a status, and can reset IN_PROGRESS rows back to PENDING. The three IfEditable
 * methods share the private ifEditable helper. Their @Transaction annotation makes the status read
 * in the helper and the protected write run as one transaction.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.MutationResult
import kotlinx.coroutines.flow.Flow

/**
 * Abstract so that the open IfEditable methods can call the protected queries that Room
 * implements.
 */
@Dao
abstract class RouteDao {
    /**
     * Inserts the row or replaces an existing row with the same primary key, syncStatus included.
     */
    @Upsert
    abstract suspend fun insertRoute(route: RouteEntity)

    /**
     * Same insert-or-update rule as insertRoute, applied to each route in the list.
     */
    @Upsert
    abstract suspend fun insertRoutes(routes: List<RouteEntity>)

    /**
     * Returns null for an unknown id; inactive routes are still returned.
     */
    @Query("SELECT * FROM routes WHERE id = :routeId")
    abstract suspend fun getRouteById(routeId: String): RouteEntity?

    @Query("SELECT * FROM routes WHERE isActive = 1 ORDER BY name ASC")
    abstract fun getActiveRoutes(): Flow<List<RouteEntity>>

    /**
     * Includes inactive routes; getActiveRoutes filters them out and uses the same name order.
     */
    @Query("SELECT * FROM routes ORDER BY name ASC")
    abstract fun getAllRoutes(): Flow<List<RouteEntity>>

    /**
     * Returns null when no route has the id; ifEditable turns that null into an exception.
     */
    @Query("SELECT syncStatus FROM routes WHERE id = :routeId LIMIT 1")
    protected abstract suspend fun getRouteSyncStatus(routeId: String): SyncStatus?

    @Query("UPDATE routes SET name = :newName, syncStatus = 'PENDING' WHERE id = :routeId")
    protected abstract suspend fun updateRouteName(routeId: String, newName: String)

    /**
     * Protected like the other field updates, so edits pass through the IN_PROGRESS check in
     * ifEditable.
     */
    @Query("UPDATE routes SET description = :description, syncStatus = 'PENDING' WHERE id = :routeId")
    protected abstract suspend fun updateRouteDescription(routeId: String, description: String)

    /**
     * Replaces the whole beatDays set and the employee together, so passing an empty set clears
     * every beat day.
     */
    @Query("UPDATE routes SET assignedEmployeeId = :employeeId, beatDays = :beatDays, syncStatus = 'PENDING' WHERE id = :routeId")
    protected abstract suspend fun updateRouteBeat(routeId: String, employeeId: String?, beatDays: Set<BeatDay>)

    /**
     * Runs [write] unless the route is being synced; the status read and the write share one
     * transaction. A missing route throws.
     */
    private suspend inline fun ifEditable(routeId: String, write: () -> Unit): MutationResult {
        // A missing route fails with IllegalArgumentException and carries the id in the message.
        val status = requireNotNull(getRouteSyncStatus(routeId)) {
            "Route $routeId not found — DB invariant violated"
        }
        // Returning early skips write entirely, so a blocked call changes nothing and the caller
        // gets the status that blocked it.
        if (status == SyncStatus.IN_PROGRESS) return MutationResult.Blocked(status)
        // Inline, so write runs in the caller's transaction and may suspend inside it.
        write()
        return MutationResult.Success
    }

    @Transaction
    open suspend fun updateRouteNameIfEditable(routeId: String, newName: String): MutationResult =
        ifEditable(routeId) { updateRouteName(routeId, newName) }

    /**
     * The same check-then-write path as updateRouteNameIfEditable, applied to the description
     * column.
     */
    @Transaction
    open suspend fun setRouteDescriptionIfEditable(routeId: String, description: String): MutationResult =
        ifEditable(routeId) { updateRouteDescription(routeId, description) }

    /** Sets the route's salesman and beat days; a null [employeeId] leaves the route unassigned. */
    @Transaction
    open suspend fun assignBeatIfEditable(routeId: String, employeeId: String?, beatDays: Set<BeatDay>): MutationResult =
        ifEditable(routeId) { updateRouteBeat(routeId, employeeId, beatDays) }

    /**
     * The row stays in the table; getActiveRoutes drops it, and PENDING queues the change for
     * sync.
     */
    @Query("UPDATE routes SET isActive = 0, syncStatus = 'PENDING' WHERE id = :routeId")
    abstract suspend fun deactivateRoute(routeId: String)

    /**
     * The reverse of deactivateRoute; it also sets PENDING whatever the previous status was.
     */
    @Query("UPDATE routes SET isActive = 1, syncStatus = 'PENDING' WHERE id = :routeId")
    abstract suspend fun reactivateRoute(routeId: String)

    /**
     * Returns PENDING rows only; FAILED rows show up in observePendingSyncRoutes but are not
     * returned here.
     */
    @Query("SELECT * FROM routes WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncRoutes(): List<RouteEntity>

    /**
     * Updates every listed id in one statement; ids with no row are ignored.
     */
    @Query("UPDATE routes SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markRouteSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Every IN_PROGRESS route becomes PENDING, so it is returned by getPendingSyncRoutes and can
     * be edited again.
     */
    @Query("UPDATE routes SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressRoutes()

    /**
     * Emits the routes that are waiting or failed, sorted by name, and re-emits whenever the table
     * changes.
     */
    @Query("SELECT * FROM routes WHERE syncStatus IN ('PENDING', 'FAILED') ORDER BY name ASC")
    abstract fun observePendingSyncRoutes(): Flow<List<RouteEntity>>
}
