/*
 * Drives the beat planner screen by merging repository flows (all routes, active salesmen, shop
 * counts per route) with two local state flows into one `BeatPlanUiState`. `_local` holds
 * screen-wide edits and messages, while `_panel` holds the selected route's detail panel, which
 * `detailFlow` turns into that route's shops and candidate shops. `onEvent` either updates those
 * local flows directly or hands a repository write to `guarded`, which checks the role, drops
 * overlapping writes and turns exceptions and `MutationResult.Blocked` into `message`. Several
 * helpers read `uiState.value`, so their view of routes and shops is the last combined snapshot.
 */
package com.brarivex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.beat.BeatPlan
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.BeatPlanRepository
import com.brarivex.app.repository.MutationResult
import com.brarivex.app.repository.SessionProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The Beat Planner: edits routes, their assigned salesman, beat days and shop order.
 *
 * Standard UiState → sealed Action → onEvent. Every write runs through [guarded]
 * (admin/owner gate + one write in flight) and surfaces a blocked write
 * ([MutationResult.Blocked]) as a message.
 */
class BeatPlanViewModel(
    internal val repository: BeatPlanRepository,
    sessionProvider: SessionProvider
) : ViewModel() {

    /** Only admins and owners may edit. */
    private val canEdit: Boolean = sessionProvider.currentRole in setOf("ADMIN", "OWNER")

    /**
     * Screen-wide state that exists only in memory; every change goes through `_local.update`, so
     * each `combine` pass sees one consistent copy.
     */
    private data class LocalState(
        val view: BeatPlanView = BeatPlanView.BEATS,
        val showInactive: Boolean = false,
        /** Unsaved description text per route. */
        val descriptionEdits: Map<String, String> = emptyMap(),
        val isSaving: Boolean = false,
        val message: String? = null,
        /** Non-null while a new beat is being named. */
        val newRouteName: String? = null,
        /** Route id pending the deactivate confirmation step. */
        val deactivatingRouteId: String? = null
    )

    /**
     * State of the detail panel for one selected route; `SelectBeat` and `ClearSelection` replace
     * it whole, so selections, query and name edits never carry over from one route to another.
     */
    internal data class PanelLocal(
        val routeId: String? = null,
        val routeName: String = "",
        val selectedCandidates: Set<String> = emptySet(),
        val candidateQuery: String = "",
        val source: ShopSource = ShopSource.Unrouted,
        val nameEdit: String? = null
    )

    private val _local = MutableStateFlow(LocalState())
    private val _panel = MutableStateFlow(PanelLocal())

    /**
     * Each new `_panel` value, including each query keystroke or candidate toggle, cancels the
     * previous inner flows and subscribes the repository queries again for the current route and
     * source.
     */
    private val detailFlow = _panel.flatMapLatest { panel ->
        val routeId = panel.routeId
        if (routeId == null) {
            // With no route selected the shop and candidate lists are empty, so the panel shows
            // neither shops nor candidates.
            flowOf(Triple(panel, emptyList<PartyEntity>(), emptyList<PartyEntity>()))
        } else {
            combine(
                repository.observeShopsOnRoute(routeId),
                when (panel.source) {
                    ShopSource.Unrouted -> repository.observeUnroutedCustomers()
                    ShopSource.OtherBeats -> repository.observeCustomersOnOtherRoutes(routeId)
                }
            ) { shops, candidates -> Triple(panel, shops, candidates) }
        }
    }

    /**
     * Recomputed whenever any of the five inputs emits; `WhileSubscribed(5_000)` keeps the
     * upstream flows running for five seconds after the last collector leaves, and the initial
     * value carries only `canEdit`.
     */
    val uiState: StateFlow<BeatPlanUiState> = combine(
        repository.observeAllRoutes(),
        repository.observeActiveSalesmen(),
        repository.observeShopCountByRoute(),
        _local,
        detailFlow
    ) { routes, salesmen, shopCounts, local, detailParts ->
        val activeNames = salesmen.associate { it.id to it.name }
        // Used both to flag routes held by inactive salesmen and to work out `uncoveredDays`.
        val activeIds = activeNames.keys

        // Assigned routes come first because `true` sorts above `false` under
        // `compareByDescending`, then by name; for example, unassigned "Alpha" and assigned "Zeta"
        // list as Zeta, Alpha.
        val rows = routes
            .map { route ->
                val assignee = route.assignedEmployeeId
                // The description shows the unsaved edit when there is one, so typing is not
                // overwritten by the stored value on the next emission.
                BeatRowUiState(
                    id = route.id,
                    name = route.name,
                    isActive = route.isActive,
                    assignedEmployeeId = assignee,
                    assignedEmployeeName = assignee?.let { activeNames[it] } ?: "",
                    // Assigned to someone who is no longer among the active salesmen.
                    assignedToInactiveEmployee = assignee != null && assignee !in activeIds,
                    beatDays = route.beatDays,
                    shopCount = shopCounts[route.id] ?: 0,
                    description = local.descriptionEdits[route.id] ?: route.description
                )
            }
            .sortedWith(compareByDescending<BeatRowUiState> { it.assignedEmployeeId != null }.thenBy { it.name })

        // Yields null when the selected route is no longer in the route list, for example after it
        // disappears from the repository.
        val detail = detailParts?.let { (localPanel, beatShops, detailCandidates) ->
            val currentRoute = routes.find { it.id == localPanel.routeId } ?: return@let null
            // Lets each candidate show the name of the route it sits on now; a candidate whose
            // `routeId` is null or not found gets a null label.
            val routeName = routes.associate { it.id to it.name }
            BeatDetailUiState(
                routeId = currentRoute.id,
                name = localPanel.nameEdit ?: currentRoute.name,
                description = local.descriptionEdits[currentRoute.id] ?: currentRoute.description,
                assignedEmployeeId = currentRoute.assignedEmployeeId,
                assignedEmployeeName = currentRoute.assignedEmployeeId?.let { activeNames[it] } ?: "",
                beatDays = currentRoute.beatDays,
                isActive = currentRoute.isActive,
                shops = beatShops.mapIndexed { index, shop ->
                    BeatShopUiState(shop.id, shop.name, index + 1)
                },
                candidates = detailCandidates.map { shop ->
                    CandidateShopUiState(
                        partyId = shop.id,
                        name = shop.name,
                        currentRouteName = shop.routeId?.let { routeName[it] }
                    )
                },
                source = localPanel.source,
                selectedCandidates = localPanel.selectedCandidates,
                candidateQuery = localPanel.candidateQuery
            )
        }

        BeatPlanUiState(
            routes = rows,
            salesmen = salesmen.map { BeatSalesmanOption(it.id, it.name) },
            load = buildLoad(routes, salesmen.map { it.id to it.name }, shopCounts),
            uncoveredDays = BeatPlan.uncoveredDays(routes, activeIds),
            view = local.view,
            showInactive = local.showInactive,
            canEdit = canEdit,
            isSaving = local.isSaving,
            message = local.message,
            newRouteName = local.newRouteName,
            deactivatingRouteId = local.deactivatingRouteId,
            detail = detail
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = BeatPlanUiState(canEdit = canEdit)
    )

    fun onEvent(action: BeatPlanAction) {
        // `SetDays` and `AssignSalesman` both call `assignBeat`, which takes assignee and days
        // together, so each reads the other field's current value to change only one of them.
        when (action) {
            is BeatPlanAction.SetDays ->
                guarded { apply(repository.assignBeat(action.routeId, currentAssignee(action.routeId), action.days)) }
            is BeatPlanAction.AssignSalesman ->
                guarded { apply(repository.assignBeat(action.routeId, action.employeeId, currentDays(action.routeId))) }
            is BeatPlanAction.SetView ->
                _local.update { it.copy(view = action.view) }
            BeatPlanAction.ToggleShowInactive ->
                _local.update { it.copy(showInactive = !it.showInactive) }
            BeatPlanAction.StartCreateRoute ->
                _local.update { it.copy(newRouteName = "") }
            is BeatPlanAction.UpdateNewRouteName ->
                _local.update { it.copy(newRouteName = action.name.take(MAX_ROUTE_NAME)) }
            BeatPlanAction.CancelCreateRoute ->
                _local.update { it.copy(newRouteName = null) }
            BeatPlanAction.ConfirmCreateRoute -> {
                // A null name becomes empty, so cancelling and an empty entry both fall into the
                // blank check below.
                val name = _local.value.newRouteName?.trim().orEmpty()
                if (name.isBlank()) {
                    _local.update { it.copy(message = "Give the beat a name.") }
                } else guarded {
                    repository.createRoute(name = name, employeeId = null, beatDays = emptySet())
                    // The naming field closes and the message appears only after `createRoute`
                    // returns; on an exception `guarded` shows the error and the field stays open.
                    _local.update { it.copy(newRouteName = null, message = "Beat \"$name\" added — assign it below.") }
                }
            }
            is BeatPlanAction.RequestDeactivate ->
                _local.update { it.copy(deactivatingRouteId = action.routeId) }
            BeatPlanAction.CancelDeactivate ->
                _local.update { it.copy(deactivatingRouteId = null) }
            BeatPlanAction.ConfirmDeactivate -> {
                // The route id is read when the user confirms; with nothing pending, confirming
                // does nothing.
                val routeId = _local.value.deactivatingRouteId
                if (routeId != null) guarded {
                    repository.deactivateRoute(routeId)
                    // Cleared only after the write succeeds, so a failed deactivation leaves the
                    // confirmation pending next to the error message.
                    _local.update { it.copy(deactivatingRouteId = null) }
                }
            }
            is BeatPlanAction.Reactivate ->
                guarded { repository.reactivateRoute(action.routeId) }
            is BeatPlanAction.SelectBeat ->
                _panel.value = PanelLocal(routeId = action.routeId, routeName = action.routeName)
            BeatPlanAction.ClearSelection ->
                _panel.value = PanelLocal()
            is BeatPlanAction.ReorderShops ->
                guarded { repository.renumberBeat(action.orderedPartyIds) }
            is BeatPlanAction.MoveShopUp -> moveShop(action.partyId, -1)
            is BeatPlanAction.MoveShopDown -> moveShop(action.partyId, 1)
            is BeatPlanAction.SetShopSource ->
                _panel.update { it.copy(source = action.source, selectedCandidates = emptySet()) }
            is BeatPlanAction.ToggleCandidate ->
                _panel.update {
                    // Tapping a candidate flips its membership in the selection.
                    val selected = if (action.partyId in it.selectedCandidates) {
                        it.selectedCandidates - action.partyId
                    } else {
                        it.selectedCandidates + action.partyId
                    }
                    it.copy(selectedCandidates = selected)
                }
            is BeatPlanAction.ToggleSelectAllVisible ->
                _panel.update {
                    // An empty visible list never counts as all selected. Example: visible {a, b}
                    // with selection {a} adds b; a second tap removes both, while selected ids
                    // outside the visible list stay selected.
                    val allVisibleSelected = action.visibleIds.isNotEmpty() &&
                        action.visibleIds.all { id -> id in it.selectedCandidates }
                    val selected = if (allVisibleSelected) {
                        it.selectedCandidates - action.visibleIds.toSet()
                    } else {
                        it.selectedCandidates + action.visibleIds.toSet()
                    }
                    it.copy(selectedCandidates = selected)
                }
            is BeatPlanAction.UpdateCandidateQuery ->
                _panel.update { it.copy(candidateQuery = action.query) }
            is BeatPlanAction.AssignOne -> {
                // `return` leaves `onEvent` when no route is open, so nothing is written.
                val routeId = _panel.value.routeId ?: return
                guarded {
                    repository.assignCustomersToRoute(listOf(action.partyId), routeId)
                    _panel.update { it.copy(selectedCandidates = it.selectedCandidates - action.partyId) }
                }
            }
            BeatPlanAction.AssignSelectedToBeat -> {
                // Count, source and route name are captured before the write starts, so the
                // message describes the selection at the moment of the tap even if the panel
                // changes while saving.
                val panel = _panel.value
                val routeId = panel.routeId
                if (routeId == null || panel.selectedCandidates.isEmpty()) {
                    _local.update { it.copy(message = "Pick at least one shop to add.") }
                    return
                }
                val count = panel.selectedCandidates.size
                val movingFromOtherBeats = panel.source == ShopSource.OtherBeats
                guarded {
                    // The repository sets these shops' route to this one; with the OtherBeats
                    // source this takes them off their previous routes, which is why the message
                    // says "moved".
                    repository.assignCustomersToRoute(panel.selectedCandidates.toList(), routeId)
                    _panel.update { it.copy(selectedCandidates = emptySet()) }
                    _local.update {
                        it.copy(
                            message = if (movingFromOtherBeats) {
                                "$count shop(s) moved to ${panel.routeName}."
                            } else {
                                "$count shop(s) added to ${panel.routeName}."
                            }
                        )
                    }
                }
            }
            is BeatPlanAction.UpdateDetailName ->
                _panel.update { it.copy(nameEdit = action.text.take(MAX_ROUTE_NAME)) }
            BeatPlanAction.CommitDetailName -> {
                val panel = _panel.value
                val routeId = panel.routeId ?: return
                // A null `nameEdit` means the name was never edited, so there is nothing to
                // commit.
                val name = panel.nameEdit?.trim() ?: return
                if (name.isBlank()) {
                    _local.update { it.copy(message = "Give the beat a name.") }
                } else guarded {
                    val result = repository.renameRoute(routeId, name)
                    apply(result)
                    // On Blocked the draft stays so the user can retry; otherwise it is cleared
                    // and the header falls back to the route's stored name.
                    if (result !is MutationResult.Blocked) _panel.update { it.copy(routeName = name, nameEdit = null) }
                }
            }
            is BeatPlanAction.UpdateDescription ->
                _local.update {
                    // Drafts are capped at `MAX_DESCRIPTION` characters and kept per route until
                    // they are committed.
                    it.copy(descriptionEdits = it.descriptionEdits + (action.routeId to action.text.take(MAX_DESCRIPTION)))
                }
            is BeatPlanAction.CommitDescription -> {
                // Routes without a draft have nothing to save.
                val text = _local.value.descriptionEdits[action.routeId] ?: return
                guarded {
                    val result = repository.setDescription(action.routeId, text.trim())
                    apply(result)
                    // The draft is dropped only after a write that was not blocked, so a blocked
                    // save keeps the user's text.
                    if (result !is MutationResult.Blocked) _local.update { it.copy(descriptionEdits = it.descriptionEdits - action.routeId) }
                }
            }
            BeatPlanAction.DismissMessage ->
                _local.update { it.copy(message = null) }
        }
    }

    /** Swaps a shop with its neighbour and renumbers the beat in the new order. */
    private fun moveShop(partyId: String, delta: Int) {
        // Works on the order shown in the open panel; with no panel open the move is ignored.
        val shops = uiState.value.detail?.shops ?: return
        val fromIndex = shops.indexOfFirst { it.partyId == partyId }
        val toIndex = fromIndex + delta
        // Ignores unknown shops and moves past either end, for example moving the first shop up
        // gives a `toIndex` of -1.
        if (fromIndex < 0 || toIndex < 0 || toIndex >= shops.size) return
        val order = shops.map { it.partyId }.toMutableList()
        // `set` returns the value it replaces, so this swaps the two entries: [a, b, c] moving b
        // up (from 1 to 0) gives [b, a, c].
        order[fromIndex] = order.set(toIndex, order[fromIndex])
        guarded { repository.renumberBeat(order) }
    }

    /**
     * Yields null for an unknown route, which `SetDays` then passes on as no assignee.
     */
    private fun currentAssignee(routeId: String): String? =
        uiState.value.routes.find { it.id == routeId }?.assignedEmployeeId

    /**
     * An unknown route yields no days, so `AssignSalesman` would then save it with an empty day
     * set.
     */
    private fun currentDays(routeId: String): Set<BeatDay> =
        uiState.value.routes.find { it.id == routeId }?.beatDays ?: emptySet()

    /**
     * Single mutation chokepoint: capability gate, one write in flight, and uniform
     * failure surfacing.
     */
    private fun guarded(block: suspend () -> Unit) {
        // Roles other than ADMIN and OWNER get a message and no write.
        if (!canEdit) {
            _local.update { it.copy(message = "Only an admin or owner can change the beat plan.") }
            return
        }
        // A write requested while `isSaving` is true is dropped without any message.
        if (_local.value.isSaving) return
        viewModelScope.launch {
            _local.update { it.copy(isSaving = true) }
            try {
                block()
            } catch (e: Exception) {
                // Shows the exception's own message, or a general fallback when it has none.
                _local.update { it.copy(message = e.message ?: "Could not save the beat plan.") }
            } finally {
                // Runs on success, failure and cancellation alike, so the saving flag cannot stay
                // stuck on.
                _local.update { it.copy(isSaving = false) }
            }
        }
    }

    /**
     * Only `Blocked` is reported; every other result leaves the screen unchanged.
     */
    private fun apply(result: MutationResult) {
        if (result is MutationResult.Blocked) {
            _local.update {
                it.copy(message = "This beat is syncing right now — try again in a moment.")
            }
        }
    }

    /** Per-salesman routes and shops per weekday. */
    private fun buildLoad(
        routes: List<RouteEntity>,
        salesmen: List<Pair<String, String>>,
        shopCounts: Map<String, Int>
    ): List<SalesmanLoadUiState> = salesmen.map { (employeeId, name) ->
        val week = BeatPlan.weekFor(routes, employeeId)
        // For each weekday, `beatsPerDay` counts that salesman's routes and `shopsPerDay` adds up
        // their shops; two Monday routes with 5 and 3 shops give 2 beats and 8 shops.
        SalesmanLoadUiState(
            employeeId = employeeId,
            name = name,
            beatsPerDay = week.mapValues { it.value.size },
            shopsPerDay = week.mapValues { it.value.sumOf { route -> shopCounts[route.id] ?: 0 } }
        )
    }

    private companion object {
        /**
         * Both limits are applied with `take` while typing, so longer input is cut off rather than
         * rejected.
         */
        const val MAX_ROUTE_NAME = 60
        const val MAX_DESCRIPTION = 200
    }
}
