package com.brarivex.app.ui.route

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brarivex.app.beat.BeatPlan
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.VisitRepository
import com.brarivex.app.ui.parties.toUiState
import com.brarivex.app.utils.todayBeatDay
import com.brarivex.app.utils.todayRange

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Beat execution screen state.
 *
 * Every execution state the rep sees (visited / no order / pending) is
 * derived here from the existing Visit / Order / Collection data.
 *
 * The default view is today's beat; browsing any other beat/shop is
 * admitted too.
 */
class RouteViewModel(
    private val partyRepository: PartyRepository,
    private val visitRepository: VisitRepository,
    orderRepository: OrderRepository,
    private val sessionProvider: SessionProvider,
) : ViewModel() {

    private val _selectedFilter = MutableStateFlow<RouteFilter>(RouteFilter.TodayBeat)
    private val _showRoutePicker = MutableStateFlow(false)
    /**
     * Effects sent with no collector wait in the buffer. Each effect goes to only one collector,
     * and send suspends once the buffer is full.
     */
    private val _effects = Channel<RouteEffect>(Channel.BUFFERED)
    val effects = _effects.receiveAsFlow()

    private data class FilterState(
        val query: String = "",
        val activityFilter: RouteActivityFilter? = null,
    )
    private val _filter = MutableStateFlow(FilterState())
    private fun getEmployeeId() = sessionProvider.currentEmployeeId
    /**
     * The beat day and the day range are read once, when the ViewModel is built, so the screen
     * keeps the same day until a new instance is created.
     */
    private val today = todayBeatDay()
    private val todayStart: Long
    private val todayEnd: Long

    /**
     * This block must stay above the todayActivity initializer, since property initializers and
     * init blocks run in declaration order and that flow reads todayStart and todayEnd.
     */
    init {
        val (start, end) = todayRange()
        todayStart = start
        todayEnd = end
    }

    private val routes = partyRepository.getActiveRoutes()
    private val allCustomers = partyRepository.getActivePartiesByType(PartyType.CUSTOMER)

    /**
     * Today's cross-module rollup, consolidated so the enrichment combine
     * below stays within the 5-flow typed overload. Carries the order set
     * and the collection set.
     */
    private data class TodayActivity(
        val orderedPartyIds: Set<String>,
        val collectedPartyIds: Set<String>,
    )

    /**
     * No value is emitted until both today's orders and today's collections have emitted once.
     */
    private val todayActivity: kotlinx.coroutines.flow.Flow<TodayActivity> = combine(
        orderRepository.getOrdersForDay(todayStart, todayEnd),
        visitRepository.partiesCollectedFromToday,
    ) { todayOrders, collectedIds ->
        TodayActivity(
            orderedPartyIds = todayOrders.mapTo(HashSet()) { it.partyId },
            collectedPartyIds = collectedIds.toHashSet(),
        )
    }

    // Base list enriched with operational status from Order + Visit tables.
    private val enrichedCustomers: StateFlow<List<RouteCustomerUiState>?> = combine(
        routes,
        allCustomers,
        orderRepository.getActiveOrders(),
        todayActivity,
        visitRepository.getTodayVisits(),
    ) { routeList, customers, activeOrders, activity, visits ->
        val routeMap = routeList.associate { it.id to it.name }
        // Every active order counts, not only today's, so a shop can be pending with nothing
        // ordered today.
        val pendingCountByParty = activeOrders.groupingBy { it.partyId }.eachCount()
        val orderedTodaySet = activity.orderedPartyIds
        // Any visit today marks the shop covered, whatever its outcome, shop closed included.
        val visitedTodaySet = visits.map { it.partyId }.toHashSet()
        // Latest visit of the day per shop.
        val latestVisitByParty = visits.groupBy { it.partyId }
            .mapValues { (_, v) -> v.maxBy { it.timestamp } }
        customers.map { customer ->
            val balance = kotlin.math.round(customer.pendingBalance * 100.0) / 100.0
            val routeName = routeMap[customer.routeId] ?: ""
            // The sign is dropped here and carried by isAdvance instead: -12.3 shows "12.30" with
            // isAdvance true. The format uses the default locale, so the separator may be a comma.
            val balanceText = if (balance == 0.0) "" else "%.2f".format(kotlin.math.abs(balance))
            val latestVisit = latestVisitByParty[customer.id]
            RouteCustomerUiState(
                id              = customer.id,
                name            = customer.name,
                phone           = customer.phone,
                routeId         = customer.routeId,
                routeName       = routeName,
                pendingBalance  = balanceText,
                channel         = customer.channel,
                isAdvance       = balance < 0.0,
                pendingOrderCount = pendingCountByParty[customer.id] ?: 0,
                hasOrderToday   = orderedTodaySet.contains(customer.id),
                hasVisitedToday = visitedTodaySet.contains(customer.id),
                beatSequence    = customer.beatSequence,
                outcome         = latestVisit?.outcome,
                noOrderReason   = latestVisit?.noOrderReason,
                hasCollectedToday = activity.collectedPartyIds.contains(customer.id),
                partyCode       = customer.partyCode,
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Until all five inputs have emitted, collectors see the default RouteScreenUiState().
     * WhileSubscribed(5_000) keeps upstream alive for five seconds after the last collector
     * leaves.
     */
    val uiState: StateFlow<RouteScreenUiState> = combine(
        routes,
        enrichedCustomers.filterNotNull(),
        _selectedFilter,
        _filter,
        _showRoutePicker,
    ) { routeList, customers, selectedFilter, filter, showPicker ->
        val todayBeats = BeatPlan.beatsFor(routeList, getEmployeeId(), today)
        val todayBeatIds = todayBeats.map { it.id }.toSet()

        // Single predicate for the activity vocabulary: both the counts and
        // the filtered list are computed through it, so the chip badge counts
        // and the visible list can never diverge.
        fun matchesActivity(f: RouteActivityFilter, c: RouteCustomerUiState): Boolean = when (f) {
            RouteActivityFilter.NotVisited -> !c.isCovered
            RouteActivityFilter.DuePayment -> c.hasPendingBalance && !c.isAdvance
            RouteActivityFilter.Advance -> c.isAdvance
            RouteActivityFilter.PendingOrder -> c.pendingOrderCount > 0
            RouteActivityFilter.OrderedToday -> c.hasOrderToday
            RouteActivityFilter.NoOrderToday -> c.visitState == ShopVisitState.NO_ORDER
            RouteActivityFilter.OrderPending -> c.orderTask == OrderTaskState.PENDING
            RouteActivityFilter.CollectionPending -> c.collectTask == CollectTaskState.PENDING
        }

        // The activity-chip population: route + search scoped, but NOT
        // narrowed by the activity chip itself — the badges stay relative to
        // the same population the chips act on (no counting a chip's own
        // selection against the rest).
        val baseCustomers = customers.filter { c ->
            val routeAdmit = filter.query.isNotBlank() || admitsRoute(selectedFilter, todayBeatIds, c.routeId)
            // Search ignores route scoping: finding a known shop without
            // knowing which beat it sits on is the point, including *beyond*
            // today's beat. A party code matches with or without a leading
            // "#"; name and phone stay searchable too.
            val queryTrimmed = filter.query.trim()
            val queryTerm = queryTrimmed.removePrefix("#").trim()
            // Name and phone match the trimmed query as typed, "#" included, while the party code
            // must equal the query without "#", ignoring case: "#a12" finds code "A12" but "A1"
            // does not.
            val searchAdmit = queryTrimmed.isBlank() || c.name.contains(queryTrimmed, ignoreCase = true) ||
                c.phone.contains(queryTrimmed, ignoreCase = true) ||
                (queryTerm.isNotEmpty() && c.partyCode?.equals(queryTerm, ignoreCase = true) == true)
            routeAdmit && searchAdmit
        }

        // Every chip gets a count, including the selected one, because counts come from the list
        // before the activity chip narrows it.
        val filterCounts = RouteActivityFilter.entries.associateWith { f ->
            baseCustomers.count { matchesActivity(f, it) }
        }

        val filteredCustomers = baseCustomers
            .filter { c ->
                filter.activityFilter == null || matchesActivity(filter.activityFilter, c)
            }
            .sortedWith(beatOrder)

        val routeUiList = routeList.sortedBy { it.name }.map { it.toUiState() }

        val beatLabel = todayBeats.map { it.name }

        // A single route to focus on, only while no search or activity filter
        // is active: today's beat when it is exactly one route, or the picked
        // route when it is assigned to the current employee.
        val focusRouteId = if (filter.query.isBlank() && filter.activityFilter == null) {
            // RouteFilter.All never has a focus route.
            when (selectedFilter) {
                is RouteFilter.TodayBeat -> todayBeatIds.singleOrNull()
                is RouteFilter.Route -> selectedFilter.id.takeIf { id ->
                    routeList.any { it.id == id && it.assignedEmployeeId == getEmployeeId() }
                }
                else -> null
            }
        } else {
            null
        }

        // This map holds every active customer, unfiltered, so an id stays resolvable even when
        // that shop is hidden by the filters.
        val allCustomersMap = customers.associateBy { it.id }

        // Counts are relative to the current route scope; the search query
        // and the activity filter don't narrow them.
        val scopedCustomers = customers.filter { admitsRoute(selectedFilter, todayBeatIds, it.routeId) }
        RouteScreenUiState(
            routes              = routeUiList,
            selectedFilter      = selectedFilter,
            todayBeatRouteIds   = todayBeatIds,
            todayBeatNames      = beatLabel,
            todayName           = today.displayName,
            customers           = filteredCustomers,
            customersById       = allCustomersMap,
            searchQuery         = filter.query,
            selectedActivityFilter = filter.activityFilter,
            filterCounts        = filterCounts,
            isLoading           = false,
            totalStopsInBeat    = scopedCustomers.size,
            coveredStopsToday   = scopedCustomers.count { admitsRoute(selectedFilter, todayBeatIds, it.routeId) && it.isCovered },
            showRoutePicker     = showPicker,
            reorderableRouteId  = focusRouteId,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        RouteScreenUiState(),
    )

    /**
     * Toggling the selected activity chip again clears it. Picking a filter also closes the route
     * picker.
     */
    fun onEvent(action: RouteUiAction) {
        when (action) {
            is RouteUiAction.SelectFilter -> {
                _selectedFilter.value = action.filter
                _showRoutePicker.value = false
            }
            RouteUiAction.NavigateToRoutePicker -> _showRoutePicker.value = true
            RouteUiAction.DismissRoutePicker    -> _showRoutePicker.value = false
            is RouteUiAction.SearchQueryChanged -> _filter.update { it.copy(query = action.query) }
            is RouteUiAction.ToggleActivityFilter -> _filter.update { state ->
                state.copy(
                    activityFilter = if (state.activityFilter == action.filter) null else action.filter,
                )
            }
            is RouteUiAction.NavigateToCustomerActions -> emitEffect(RouteEffect.NavigateToCustomerActions(action.partyId))
            RouteUiAction.NavigateToAddCustomer        -> emitEffect(RouteEffect.NavigateToAddCustomer)
            RouteUiAction.NavigateBack                 -> emitEffect(RouteEffect.NavigateBack)
            // Both sends run in one coroutine, which fixes their order; two emitEffect calls would
            // launch separate coroutines with no order guarantee.
            RouteUiAction.CustomerUnavailable -> viewModelScope.launch {
                // Exit first, then explain: the back navigation is enqueued
                // before the error message.
                _effects.send(RouteEffect.NavigateBack)
                _effects.send(RouteEffect.ShowError("That shop is no longer on your list."))
            }
            is RouteUiAction.ReorderBeat -> viewModelScope.launch {
                try {
                    partyRepository.renumberBeat(action.orderedPartyIds)
                } catch (e: Exception) {
                    // A failed save only raises a message. The fallback text is used when the
                    // exception has no message.
                    emitEffect(RouteEffect.ShowError(e.message ?: "Could not save the new order."))
                }
            }
            is RouteUiAction.ToggleShopClosed -> viewModelScope.launch {
                try {
                    // The toggle relies on the caller's currentlyClosed flag: closed clears the
                    // outcome, and open logs SHOP_CLOSED.
                    if (action.currentlyClosed) {
                        visitRepository.clearOutcome(action.partyId)
                    } else {
                        visitRepository.logOutcome(action.partyId, VisitOutcome.SHOP_CLOSED)
                    }
                } catch (e: Exception) {
                    emitEffect(RouteEffect.ShowError(e.message ?: "Could not save the visit."))
                }
            }
        }
    }

    fun emitEffect(effect: RouteEffect): Job =
        viewModelScope.launch { _effects.send(effect) }

    private companion object {
        /** The route-admission rule shared by the base list and the scope
         *  counts. */
        fun admitsRoute(
            filter: RouteFilter,
            todayBeatIds: Set<String>,
            routeId: String?,
        ): Boolean = when (filter) {
            RouteFilter.All -> true
            // With no beat planned for today, every shop is admitted rather than none.
            RouteFilter.TodayBeat -> todayBeatIds.isEmpty() || routeId in todayBeatIds
            is RouteFilter.Route -> routeId == filter.id
        }

        // Daily path order: non-beat shops (sequence 0) sink below beat
        // stops, name tiebreak.
        val beatOrder = compareBy<RouteCustomerUiState>(
            { if (it.beatSequence <= 0) Int.MAX_VALUE else it.beatSequence },
            { it.name },
        )
    }
}
