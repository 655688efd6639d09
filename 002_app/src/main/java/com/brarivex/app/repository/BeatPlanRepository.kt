/*
 * Exposes route and customer data for beat planning by handing every call to RouteDao or
 * MasterDataDao and running the work on the injected ioDispatcher. Observers return DAO flows with
 * flowOn, so upstream query work runs on that dispatcher while collection stays in the caller's
 * context; mutations are suspend functions wrapped in withContext. The shop count flow turns rows
 * into a map with associate, so rows (r1, 5) and (r2, 0) give {r1=5, r2=0}. A routeId missing from
 * the rows is absent from the map, and a repeated routeId keeps its last count. The class holds no
 * state beyond the two DAOs and the dispatcher.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Serves the Beat Plan screen: routes, their salesmen, beat days and customers.
 */
class BeatPlanRepository(
    private val routeDao: RouteDao,
    private val masterDataDao: MasterDataDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /** All routes. */
    fun observeAllRoutes(): Flow<List<RouteEntity>> =
        routeDao.getAllRoutes().flowOn(ioDispatcher)

    /** Active salesmen. */
    fun observeActiveSalesmen(): Flow<List<EmployeeEntity>> =
        masterDataDao.getAllActiveSalesmen().flowOn(ioDispatcher)

    /** Customer count per route, keyed by routeId. */
    fun observeShopCountByRoute(): Flow<Map<String, Int>> =
        masterDataDao.observeShopCountByRoute()
            .map { rows -> rows.associate { it.routeId to it.shopCount } }
            .flowOn(ioDispatcher)

    /**
     * Assigns/updates a beat: sets [employeeId] and [beatDays] on [routeId] via
     * [RouteDao.assignBeatIfEditable], returning its result.
     */
    suspend fun assignBeat(routeId: String, employeeId: String?, beatDays: Set<BeatDay>): MutationResult =
        withContext(ioDispatcher) {
            // The DAO's MutationResult is returned unchanged, so the caller learns here whether
            // the edit was applied; a null employeeId is passed on as given.
            routeDao.assignBeatIfEditable(routeId, employeeId, beatDays)
        }

    /**
     * Creates a new route with a random id, inserts it and returns it.
     */
    suspend fun createRoute(name: String, employeeId: String?, beatDays: Set<BeatDay>, description: String = ""): RouteEntity =
        withContext(ioDispatcher) {
            // The id is made on the client before the insert, and also returns the same instance,
            // so the caller gets the row with the id that was written; if the insert throws, no
            // entity is returned.
            RouteEntity(id = Uuid.random().toString(), name = name, assignedEmployeeId = employeeId, beatDays = beatDays, description = description)
                .also { routeDao.insertRoute(it) }
        }

    /** See [RouteDao.setRouteDescriptionIfEditable]. */
    suspend fun setDescription(routeId: String, description: String): MutationResult =
        withContext(ioDispatcher) { routeDao.setRouteDescriptionIfEditable(routeId, description) }

    /**
     * A route's customers. See [MasterDataDao.observeCustomersOnRoute].
     */
    fun observeShopsOnRoute(routeId: String): Flow<List<PartyEntity>> =
        masterDataDao.observeCustomersOnRoute(routeId).flowOn(ioDispatcher)

    /** The unrouted customers — see [MasterDataDao.observeUnroutedCustomers]. */
    fun observeUnroutedCustomers(): Flow<List<PartyEntity>> =
        masterDataDao.observeUnroutedCustomers().flowOn(ioDispatcher)

    suspend fun renumberBeat(orderedPartyIds: List<String>) {
        // The DAO receives the ids in this list order; nothing is returned, so a failure shows
        // only as an exception.
        withContext(ioDispatcher) { masterDataDao.renumberBeat(orderedPartyIds) }
    }

    /** See [MasterDataDao.observeCustomersOnOtherRoutes]. */
    fun observeCustomersOnOtherRoutes(excludingRouteId: String): Flow<List<PartyEntity>> =
        masterDataDao.observeCustomersOnOtherRoutes(excludingRouteId).flowOn(ioDispatcher)

    suspend fun assignCustomersToRoute(partyIds: List<String>, routeId: String) {
        // Passes the same ids and route to assignPartiesToRoute; nothing is returned.
        withContext(ioDispatcher) { masterDataDao.assignPartiesToRoute(partyIds, routeId) }
    }

    /** See [RouteDao.updateRouteNameIfEditable]. */
    suspend fun renameRoute(routeId: String, newName: String): MutationResult =
        withContext(ioDispatcher) { routeDao.updateRouteNameIfEditable(routeId, newName) }

    /** See [RouteDao.deactivateRoute]. */
    suspend fun deactivateRoute(routeId: String) {
        // Unlike rename and description edits, no MutationResult reaches the caller here.
        withContext(ioDispatcher) { routeDao.deactivateRoute(routeId) }
    }

    /** See [RouteDao.reactivateRoute]. */
    suspend fun reactivateRoute(routeId: String) {
        withContext(ioDispatcher) { routeDao.reactivateRoute(routeId) }
    }
}
