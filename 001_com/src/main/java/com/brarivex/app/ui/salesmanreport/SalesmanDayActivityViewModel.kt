/*
 * Builds one salesman's activity timeline for a single calendar day and lists the planned beat
 * shops that have no visit outcome recorded. A mutable UI state holds the selected day. Each
 * change to that state re-runs the repository queries for the day. The results are merged into one
 * time-sorted event list and checked against the beat plan. Date input reaches the state only
 * through onEvent, as typed digits or a picked date, and the derived state flow does the rest.
 */
package com.brarivex.app.ui.salesmanreport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.beat.BeatPlan
import com.brarivex.app.database.dao.OrderSummaryWithParty
import com.brarivex.app.database.dao.VisitActivityRow
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.repository.SalesmanReportRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.utils.toBeatDay
import java.time.Instant
import java.time.ZoneId
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class SalesmanDayActivityViewModel(
    private val employeeId: String,
    employeeName: String,
    private val repository: SalesmanReportRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        SalesmanDayActivityUiState(
            employeeName = employeeName,
            date = RegisterDateUtils.startOfDay(),
            dateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfDay())
        )
    )
    /**
     * Any _uiState change restarts every query, including an edit that only changes dateText.
     * flatMapLatest cancels the previous day's flows.
     */
    val state: StateFlow<SalesmanDayActivityUiState> = _uiState
        .flatMapLatest { s ->
            val dayStart = s.date
            // The day end is one calendar day after dayStart in the default zone, so on a
            // daylight-saving change day the window is 23 or 25 hours rather than a fixed 24.
            val cal = Calendar.getInstance()
            cal.timeInMillis = dayStart
            cal.add(Calendar.DATE, 1)
            val dayEnd = cal.timeInMillis

            val ordersFlow = repository.getOrdersForEmployeeDay(employeeId, dayStart, dayEnd)
            // Collections and visits come back for everyone in the range; keep only this salesman's.
            val collectionsFlow = repository.getCollectionsInRange(dayStart, dayEnd)
                .map { list -> list.filter { it.employeeId == employeeId } }
            val visitsFlow = repository.getVisitsInRange(dayStart, dayEnd)
                .map { list -> list.filter { it.employeeId == employeeId } }

            combine(
                ordersFlow,
                collectionsFlow,
                visitsFlow,
                repository.getAllRoutes(),
                repository.getActiveCustomers()
            ) { orders, collections, visits, allRoutes, customers ->
                val planned = plannedShops(allRoutes, customers, dayStart)
                // A shop counts as visited only if one of its visit rows has a non-null outcome. A
                // visit without an outcome still appears as a Visit event but leaves the shop in
                // missedStops.
                val visitedPartyIds = visits.filter { it.outcome != null }.map { it.partyId }.toHashSet()
                val events = buildEvents(orders, collections, visits)
                // plannedStops counts every planned shop, and missedStops is the subset of those
                // not visited. With 10 planned shops and 7 visited, that gives 10 and a list of 3.
                s.copy(
                    events = events,
                    plannedStops = planned.size,
                    missedStops = planned.filterNot { it.partyId in visitedPartyIds },
                    isLoading = false
                )
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    // Derives the day's planned shops from the salesman's configured beat(s) for that day-of-week.
    private fun plannedShops(
        allRoutes: List<RouteEntity>,
        customers: List<PartyEntity>,
        dayStart: Long
    ): List<MissedStop> {
        // The day of week is taken in the system default zone, the same zone Calendar uses for the
        // day bounds.
        val dayOfWeek = Instant.ofEpochMilli(dayStart).atZone(ZoneId.systemDefault()).toLocalDate().dayOfWeek
        val beatDay = dayOfWeek.toBeatDay()
        val activeBeats = BeatPlan.beatsFor(allRoutes, employeeId, beatDay)
        // No beat scheduled for this day — nothing is planned.
        if (activeBeats.isEmpty()) return emptyList()
        val beatNameById = activeBeats.associate { it.id to it.name }
        // The filter keeps only customers whose routeId is a key of beatNameById, so getValue
        // finds a beat name for every customer that reaches the map step.
        return customers
            .filter { it.routeId in beatNameById.keys }
            .map { MissedStop(partyId = it.id, partyName = it.name, routeName = beatNameById.getValue(it.routeId!!)) }
            .sortedBy { it.partyName }
    }

    private fun buildEvents(
        orders: List<OrderSummaryWithParty>,
        collections: List<CollectionWithDetails>,
        visits: List<VisitActivityRow>
    ): List<DayActivityEvent> {
        val events = mutableListOf<DayActivityEvent>()
        visits.forEach { events += DayActivityEvent.Visit(it.timestamp, it.partyName) }
        orders.forEach { events += DayActivityEvent.OrderPlaced(it.timestamp, it.partyName, it.itemCount, it.totalAmount, it.status) }
        collections.forEach { events += DayActivityEvent.CollectionMade(it.timestamp, it.partyName, it.amount, it.paymentMode, it.reversedCollectionId != null) }
        // sortedBy is stable, so events with the same timestamp keep their insertion order:
        // visits, then orders, then collections.
        return events.sortedBy { it.timestamp }
    }

    fun onEvent(action: SalesmanDayActivityAction) {
        when (action) {
            is SalesmanDayActivityAction.UpdateDateText -> {
                // Non-digits are stripped and the result is capped at eight characters, so input
                // such as "1a2-3" becomes "123".
                val digits = action.text.filter { it.isDigit() }.take(8)
                val epoch = RegisterDateUtils.rawDigitsToEpoch(digits, true)
                // While the digits don't parse, the epoch is null and the previous date is kept.
                // The field still shows the partial digits.
                _uiState.update { it.copy(dateText = digits, date = epoch ?: it.date) }
            }
            is SalesmanDayActivityAction.PickDate -> {
                // The picked instant is truncated to local midnight, so date always holds a start
                // of day, and dateText is regenerated from it.
                val newDate = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                _uiState.update { it.copy(date = newDate, dateText = RegisterDateUtils.epochToRawDigits(newDate)) }
            }
        }
    }
}
