/*
 * Wraps the party, route, invoice and order DAOs so that every query and write runs on the
 * injected ioDispatcher, through withContext for one-shot calls or flowOn for streamed lists.
 * Party lists come from DAO flows and are narrowed or totalled in memory, as with search filtering
 * and the customer and supplier balance sums. Saving a party assigns an id and a starting pending
 * balance when it is new; otherwise it keeps the pending balance in step with edits to the opening
 * balance. State backfill reads each party, derives or defaults its state, and writes it back
 * marked for sync, counting the results.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.party.matchesSearch
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class PartyRepository(
    internal val masterDataDao: MasterDataDao,
    internal val routeDao: RouteDao,
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val orderDao: OrderDao,
    internal val sessionProvider: SessionProvider,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Invoices are checked first, and the order query runs only when the party has no invoice.
     */
    suspend fun hasTransactions(partyId: String): Boolean = withContext(ioDispatcher) {
        if (invoiceRegisterDao.hasAnyInvoiceForParty(partyId)) return@withContext true
        orderDao.hasAnyOrderForParty(partyId)
    }

    fun getActiveParties(): Flow<List<PartyEntity>> {
        return masterDataDao.getAllParties().flowOn(ioDispatcher)
    }

    fun getParties(showDeactivated: Boolean, query: String, type: PartyType?): Flow<List<PartyEntity>> {
        val baseFlow = if (showDeactivated) {
            masterDataDao.getDeactivatedParties()
        } else {
            masterDataDao.getAllParties()
        }
        // The DAO flow is filtered in memory on each emission. A null type lets every type
        // through, and the text match is left to matchesSearch.
        return baseFlow.map { list ->
            list.filter { it.matchesSearch(query) && (type == null || it.type == type) }
        }.flowOn(ioDispatcher)
    }

    suspend fun getRouteNameByRouteId(routeId: String?): String = withContext(ioDispatcher) {
        // A null routeId, or an id with no stored route, yields an empty string rather than null.
        routeId?.let { routeDao.getRouteById(it)?.name } ?: ""
    }

    fun getPartyBalances(): Flow<PartyBalances> {
        // Totals are built from the same flow as getActiveParties. Customers feed receivables and
        // suppliers feed payables, and any other type is left out of both sums.
        return getActiveParties().map { partyEntities ->
            PartyBalances(
                totalReceivables = partyEntities.filter { it.type == PartyType.CUSTOMER }.sumOf { it.pendingBalance },
                totalPayables       = partyEntities.filter { it.type == PartyType.SUPPLIER }.sumOf { it.pendingBalance }
            )
        }.flowOn(ioDispatcher)
    }

    suspend fun getPartyById(id: String): PartyEntity? =
        withContext(ioDispatcher) { masterDataDao.getPartyById(id) }

    /** Parties with no state set, for the Parties "missing state" banner. */
    val partiesMissingState: Flow<List<PartyEntity>>
        get() = masterDataDao.getPartiesMissingState().flowOn(ioDispatcher)

    fun getActiveRoutes(): Flow<List<RouteEntity>> {
        return routeDao.getActiveRoutes().flowOn(ioDispatcher)
    }

    fun getActivePartiesByType(type: PartyType): Flow<List<PartyEntity>> {
        return masterDataDao.getActivePartiesByType(type).flowOn(ioDispatcher)
    }

    /**
     * The company's own state (the home state), or `null` while no company is stored.
     */
    suspend fun homeState(): IndianState? = withContext(ioDispatcher) {
        masterDataDao.getCompany()?.state
    }

    @OptIn(ExperimentalUuidApi::class)
    suspend fun saveParty(party: PartyEntity): MutationResult = withContext(ioDispatcher) {
        // Suppliers are saved without a route.
        val sanitized = if (party.type == PartyType.SUPPLIER) party.copy(
            routeId = null
        ) else party
        // An empty id marks a new party. It gets a random UUID, and its pending balance starts
        // equal to its opening balance.
        if (sanitized.id.isEmpty()) {
            val newParty = sanitized.copy(
                id = Uuid.random().toString(),
                pendingBalance = sanitized.openingBalance,
                createdByEmployeeId = sessionProvider.currentEmployeeId,
                createdAtMillis = System.currentTimeMillis(),
            )
            masterDataDao.insertParty(newParty)
            MutationResult.Success
        } else {
            // If no stored row is found, the original balances count as 0.0, so the pending
            // balance becomes the new opening balance.
            val originalParty = masterDataDao.getPartyById(sanitized.id)
            val originalOpeningBalance = originalParty?.openingBalance ?: 0.0
            val originalPendingBalance = originalParty?.pendingBalance ?: 0.0
            // For example, if the opening balance goes from 100 to 150 and the pending balance was
            // 80, the delta is 50 and the new pending balance is 130.
            val delta = sanitized.openingBalance - originalOpeningBalance
            val newPendingBalance = originalPendingBalance + delta

            // Shift the pending balance by the change in opening balance and
            // preserve the original creator, timestamp and party code.
            val partyToUpdate = sanitized.copy(
                pendingBalance = newPendingBalance,
                createdByEmployeeId = originalParty?.createdByEmployeeId,
                createdAtMillis = originalParty?.createdAtMillis,
                partyCode = originalParty?.partyCode,
            )
            // The DAO's MutationResult is returned as is, so a refused edit reaches the caller.
            masterDataDao.updatePartyIfEditable(partyToUpdate)
        }
    }

    /**
     * Fills in the state of each given party that has none, derived from its GSTIN via
     * [IndianState.fromGstin] when possible and otherwise set to [home]. Returns how many
     * parties were written with a GSTIN-derived state and how many defaulted to the home state.
     */
    suspend fun backfillPartyStates(
        partyIds: Set<String>,
        home: IndianState,
    ): StateBackfill = withContext(ioDispatcher) {
        var fromGstin = 0
        var defaulted = 0
        // Ids with no stored party, and parties that already have a state, are skipped without
        // being counted.
        partyIds.forEach { id ->
            val party = masterDataDao.getPartyById(id) ?: return@forEach
            if (party.state != null) return@forEach // already has a state
            val derived = IndianState.fromGstin(party.gstin)
            // The home state is used only when fromGstin gives null for the party's GSTIN.
            val resolved = derived ?: home
            val written = masterDataDao.updatePartyIfEditable(
                // The changed row is queued for sync again.
                party.copy(state = resolved, syncStatus = SyncStatus.PENDING),
            )
            // Only successful writes are counted, so a refused update adds to neither counter.
            if (written is MutationResult.Success) {
                if (derived != null) fromGstin++ else defaulted++
            }
        }
        StateBackfill(fromGstin = fromGstin, defaulted = defaulted)
    }

    suspend fun deactivateParty(partyId: String) = withContext(ioDispatcher) {
        // An empty id is ignored and no DAO call is made.
        if (partyId.isNotEmpty()) {
            masterDataDao.deactivateParty(partyId)
        }
    }

    /** Persist a manual beat rearrangement in the given party order. */
    suspend fun renumberBeat(orderedPartyIds: List<String>): Unit = withContext(ioDispatcher) {
        // The list order is the new beat order; the numbering itself is left to the DAO.
        masterDataDao.renumberBeatFromMobile(orderedPartyIds)
    }

    // --- Route actions ---

    @OptIn(ExperimentalUuidApi::class)
    suspend fun addNewRoute(routeName: String): RouteEntity = withContext(ioDispatcher) {
        // The route gets a fresh random UUID and is returned, so the caller has its id without
        // reading it back.
        val newRoute = RouteEntity(
            id = Uuid.random().toString(),
            name = routeName
        )
        routeDao.insertRoute(newRoute)
        newRoute
    }

    /**
     * This returns the DAO's MutationResult, so the caller learns whether the rename was allowed.
     */
    suspend fun updateRouteName(routeId: String, newName: String): MutationResult =
        withContext(ioDispatcher) { routeDao.updateRouteNameIfEditable(routeId, newName) }

    suspend fun deactivateRoute(routeId: String): Unit = withContext(ioDispatcher) {
        routeDao.deactivateRoute(routeId)
    }
}
