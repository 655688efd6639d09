/*
 * Builds a per-salesman report of orders, collections, visits and beat coverage for a chosen date
 * range, and exposes it as a sorted state stream plus one-shot snackbar effects. User actions go
 * through onEvent, which only rewrites the private input state. Every range-scoped repository read
 * is re-subscribed from that state through flatMapLatest, so a new emission cancels the old query
 * and starts a new one. The visit, collection and new-shop reads, together with the route,
 * customer and salesman snapshots, feed the beat-coverage engine. state then joins that analysis
 * with orders and collections, builds one row per salesman, sorts the rows and sums the column
 * totals, and export formats the latest rows.
 */
package com.brarivex.app.ui.salesmanreport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.beat.BeatCoverage
import com.brarivex.app.beat.CoverageDay
import com.brarivex.app.beat.CoverageVisit
import com.brarivex.app.beat.SalesmanCoverage
import com.brarivex.app.database.dao.NewShopCount
import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.database.dao.VisitActivityRow
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.SalesmanReportRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.utils.toBeatDay
import java.time.Instant
import java.time.ZoneId
import java.util.Calendar
import kotlin.comparisons.nullsFirst
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The opt-in is required because flatMapLatest is marked as an experimental coroutines API.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SalesmanReportViewModel(
    internal val repository: SalesmanReportRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * Holds only the user inputs: the range, the raw date text and the sort. Rows and totals are
     * filled in by state. The default range runs from the start of the month to the end of today,
     * and the text fields use the same raw-digit form that the text actions store.
     */
    private val _uiState = MutableStateFlow(
        SalesmanReportUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    /**
     * This one flow is collected in two places, by state and by visitAnalysisFlow, and each
     * collection makes its own subscription.
     */
    private val salesmenFlow = repository.getActiveSalesmen()

    /**
     * flatMapLatest restarts the query on every _uiState emission, including sort toggles and text
     * edits that leave the range unchanged.
     */
    private val ordersInRangeFlow = _uiState.flatMapLatest { s ->
        repository.getOrdersInRange(s.fromDate, s.toDate)
    }

    /**
     * Collections are read for the same range, and this flow is collected twice: directly by state
     * and through visitsAndCollectionsFlow.
     */
    private val collectionsInRangeFlow = _uiState.flatMapLatest { s ->
        repository.getCollectionsInRange(s.fromDate, s.toDate)
    }

    // Activity + coverage reads, range-scoped. Raw rows are merged below with the static
    // route/customer/salesman snapshots to stay inside combine()'s arity.
    private val visitsInRangeFlow = _uiState.flatMapLatest { s ->
        repository.getVisitsInRange(s.fromDate, s.toDate)
    }
    /**
     * Gives new-shop counts for the range, with one entry expected per employee.
     */
    private val newShopsInRangeFlow = _uiState.flatMapLatest { s ->
        repository.getNewShopsInRange(s.fromDate, s.toDate)
    }

    /** The range-scoped reads [visitAnalysisFlow] needs, bundled to stay inside combine()'s arity. */
    internal data class RangeReads(
        val visits: List<VisitActivityRow>,
        val collections: List<CollectionWithDetails>,
        val newShops: Map<String, NewShopCount>
    )

    /**
     * Indexes new-shop counts by employeeId. If two entries share an id, associateBy keeps the
     * last one.
     */
    private val visitsAndCollectionsFlow: Flow<RangeReads> = combine(
        visitsInRangeFlow, collectionsInRangeFlow, newShopsInRangeFlow
    ) { visits, collections, newShops ->
        RangeReads(visits, collections, newShops.associateBy { it.employeeId })
    }

    /** Everything the per-salesman activity + coverage numbers are derived from. */
    private data class VisitAnalysis(
        val visits: List<VisitActivityRow>,
        val coverage: Map<String, SalesmanCoverage>,
        val newShops: Map<String, NewShopCount>
    )

    /** Beat-coverage analysis for the range, built from the route/customer/salesman snapshots and
     *  the range-scoped visit/collection reads. A collection counts as a recorded visit by the
     *  collecting salesman. */
    private val visitAnalysisFlow: Flow<VisitAnalysis> = combine(
        visitsAndCollectionsFlow,
        repository.getAllRoutes(),
        repository.getActiveCustomers(),
        salesmenFlow,
        _uiState
    ) { r, routes, customers, salesmen, s ->
        val (visits, collections, newShops) = r
        /**
         * The ids of the active salesmen are collected into a set and passed to the coverage
         * engine.
         */
        val employeeIds = salesmen.map { it.id }.toHashSet()
        /**
         * Customers without a route are dropped, so the non-null assertion cannot fail. The result
         * maps each route id to the ids of the customers on it.
         */
        val partiesByRoute = customers
            .filter { it.routeId != null }
            .groupBy({ it.routeId!! }, { it.id })
        /**
         * Only visits with an outcome count toward coverage. Each timestamp is reduced to a local
         * epoch day so it lines up with the days produced by daysInRange.
         */
        val recordedVisits = visits
            .filter { it.outcome != null }
            .map { CoverageVisit(it.employeeId, it.partyId, localEpochDay(it.timestamp)) }
        /**
         * Every collection is treated as a visit by the collecting salesman to that party on that
         * day, whatever its outcome.
         */
        val recordedCollections = collections
            .map { CoverageVisit(it.employeeId, it.partyId, localEpochDay(it.timestamp)) }
        /**
         * The visits and collections are merged and passed through distinct(), so equal entries
         * reach the engine only once. The range days come from the current from and to dates.
         */
        val coverage = BeatCoverage.compute(
            routes = routes,
            customersByRoute = partiesByRoute,
            visits = (recordedVisits + recordedCollections).distinct(),
            days = daysInRange(s.fromDate, s.toDate),
            employeeIds = employeeIds
        )
        /**
         * The raw visit list is kept, including visits without an outcome, because buildRows
         * counts visits from it and not from the coverage input.
         */
        VisitAnalysis(visits = visits, coverage = coverage, newShops = newShops)
    }

    /**
     * A buffered channel lets sends rarely suspend. receiveAsFlow hands each effect to a single
     * collector, so an effect is consumed once rather than replayed.
     */
    private val _effect = Channel<SalesmanReportEffect>(Channel.BUFFERED)
    val effect: Flow<SalesmanReportEffect> = _effect.receiveAsFlow()

    /**
     * The row list and every total are recomputed on any upstream emission. WhileSubscribed(5000)
     * keeps the upstream queries running for five seconds after the last collector leaves. Until
     * the first combined value arrives, collectors see the bare input state.
     */
    val state: StateFlow<SalesmanReportUiState> = combine(
        _uiState, salesmenFlow, ordersInRangeFlow, collectionsInRangeFlow, visitAnalysisFlow
    ) { state, salesmen, orders, collections, analysis ->
        val rows = buildRows(salesmen, orders, collections, analysis)
        // Totals are summed after sorting, but order does not change a sum. Each total therefore
        // equals the column sum over all rows.
        val sorted = applySort(rows, state.sortField, state.sortDirection)
        state.copy(
            rows = sorted,
            totalOrdered = sorted.sumOf { it.orderedValue },
            totalBilled = sorted.sumOf { it.billedValue },
            totalCollected = sorted.sumOf { it.totalCollected },
            totalVisits = sorted.sumOf { it.visitCount },
            totalPlannedStops = sorted.sumOf { it.plannedStops },
            totalCoveredStops = sorted.sumOf { it.coveredStops },
            totalNewShops = sorted.sumOf { it.newShops },
            totalNewShopsOrdered = sorted.sumOf { it.newShopsOrdered }
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = _uiState.value
    )

    /** Calendar days in [fromMillis..toMillis] (inclusive, lenient) as engine coverage-days. */
    private fun daysInRange(fromMillis: Long, toMillis: Long): List<CoverageDay> {
        // The system zone is used here and in localEpochDay so that visit days and range days
        // agree. Times of day are ignored: a range from the 1st at 23:00 to the 3rd at 01:00 still
        // gives three days.
        val zone = ZoneId.systemDefault()
        val startDate = Instant.ofEpochMilli(fromMillis).atZone(zone).toLocalDate()
        val endDate = Instant.ofEpochMilli(toMillis).atZone(zone).toLocalDate()
        // A to-date that falls on an earlier calendar day than the from-date gives no days at all,
        // and nothing is planned for coverage.
        if (endDate.isBefore(startDate)) return emptyList()
        val days = mutableListOf<CoverageDay>()
        var date = startDate
        while (!date.isAfter(endDate)) {
            // Each day carries its epoch day, for matching against visit days, and its weekday
            // converted by toBeatDay.
            days += CoverageDay(date.toEpochDay(), date.dayOfWeek.toBeatDay())
            date = date.plusDays(1)
        }
        return days
    }

    /**
     * This must use the same zone as daysInRange, otherwise visits near midnight would land on a
     * day outside the list.
     */
    private fun localEpochDay(timestamp: Long): Long =
        Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()

    private fun buildRows(
        salesmen: List<EmployeeEntity>,
        orders: List<OrderRegisterRow>,
        collections: List<CollectionWithDetails>,
        analysis: VisitAnalysis
    ): List<SalesmanReportRow> {
        // Grouping once turns each salesman's lookup into a map access. Orders, collections and
        // visits belonging to employees outside salesmen never reach a row.
        val ordersBySalesman = orders.groupBy { it.employeeId }
        val collectionsBySalesman = collections.groupBy { it.employeeId }
        val visitsBySalesman = analysis.visits.groupBy { it.employeeId }
        // One row is produced per salesman, in the order the repository returned them. A salesman
        // with no activity still gets a row, with zeros throughout.
        return salesmen.map { rep ->
            val repOrders = ordersBySalesman[rep.id].orEmpty()
            val repCollections = collectionsBySalesman[rep.id].orEmpty()
            val repVisits = visitsBySalesman[rep.id].orEmpty()
            val cov = analysis.coverage[rep.id]
            val ns = analysis.newShops[rep.id]
            // activeCustomers and uniquePartiesVisited count distinct party ids. handedOverTotal
            // and pendingTotal split totalCollected by isHandedOver, so together they equal it.
            // visitCount includes visits without an outcome.
            SalesmanReportRow(
                employeeId = rep.id,
                employeeName = rep.name,
                orderCount = repOrders.size,
                activeCustomers = repOrders.map { it.partyId }.distinct().size,
                orderedValue = repOrders.sumOf { it.orderedValue },
                billedValue = repOrders.sumOf { it.billedValue },
                collectionCount = repCollections.size,
                totalCollected = repCollections.sumOf { it.amount },
                handedOverTotal = repCollections.filter { it.isHandedOver }.sumOf { it.amount },
                pendingTotal = repCollections.filter { !it.isHandedOver }.sumOf { it.amount },
                visitCount = repVisits.size,
                uniquePartiesVisited = repVisits.map { it.partyId }.distinct().size,
                // Coverage + new shops, read off the maps. A rep without a coverage entry gets 0
                // planned/covered stops and every visit counts as off-plan; a rep without a
                // new-shop entry gets 0 new shops.
                plannedStops = cov?.plannedStops ?: 0,
                coveredStops = cov?.coveredStops ?: 0,
                offPlanVisits = cov?.offPlanVisits ?: repVisits.size,
                newShops = ns?.shopCount ?: 0,
                newShopsOrdered = ns?.orderedCount ?: 0
            )
        }
    }

    private fun applySort(
        rows: List<SalesmanReportRow>,
        field: SalesmanReportSortField,
        direction: SortDirection
    ): List<SalesmanReportRow> {
        // coveragePercent is nullable, and nullsFirst puts rows without it first in ascending
        // order.
        val comparator: Comparator<SalesmanReportRow> = when (field) {
            SalesmanReportSortField.NAME -> compareBy<SalesmanReportRow> { it.employeeName }
            SalesmanReportSortField.ORDERED -> compareBy { it.orderedValue }
            SalesmanReportSortField.BILLED -> compareBy { it.billedValue }
            SalesmanReportSortField.FILL -> compareBy { it.fillPercent }
            SalesmanReportSortField.COLLECTED -> compareBy { it.totalCollected }
            SalesmanReportSortField.VISITS -> compareBy { it.visitCount }
            SalesmanReportSortField.NEW_SHOPS -> compareBy { it.newShops }
            SalesmanReportSortField.COVERAGE -> compareBy(nullsFirst()) { it.coveragePercent }
        }
        // sortedWith is stable, so ties keep the salesman order. For DESC the whole comparator is
        // reversed, which also moves null coverage rows to the end.
        return if (direction == SortDirection.DESC) rows.sortedWith(comparator.reversed())
        else rows.sortedWith(comparator)
    }

    fun onEvent(action: SalesmanReportAction) {
        when (action) {
            is SalesmanReportAction.UpdateFromDateText -> {
                // Only digits are kept, at most eight, so "12a3" is stored as "123". The text is
                // always stored, but the date changes only when parsing succeeds, so a half-typed
                // date leaves the previous range in force.
                val raw = action.text.filter { it.isDigit() }.take(8)
                val epoch = RegisterDateUtils.rawDigitsToEpoch(raw, startOfDay = true)
                _uiState.update { it.copy(fromDate = epoch ?: it.fromDate, fromDateText = raw) }
            }

            is SalesmanReportAction.UpdateToDateText -> {
                val raw = action.text.filter { it.isDigit() }.take(8)
                // The to-date is parsed with startOfDay = false, unlike the from-date, and it
                // keeps the old value when the digits do not parse.
                val epoch = RegisterDateUtils.rawDigitsToEpoch(raw, startOfDay = false)
                _uiState.update { it.copy(toDate = epoch ?: it.toDate, toDateText = raw) }
            }

            is SalesmanReportAction.PickFromDate -> {
                // The picked instant is cut to local midnight in the default zone, and the text is
                // regenerated so the field matches the picked date.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                _uiState.update {
                    it.copy(fromDate = cal.timeInMillis, fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis))
                }
            }

            is SalesmanReportAction.PickToDate -> {
                // Setting the time to 23:59:59.999 makes the range include the whole picked day.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                _uiState.update {
                    it.copy(toDate = cal.timeInMillis, toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis))
                }
            }

            is SalesmanReportAction.ToggleSort -> {
                _uiState.update {
                    // Picking the current field again flips its direction. Picking a different
                    // field always starts at DESC.
                    if (it.sortField == action.field) {
                        val newDir = if (it.sortDirection == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC
                        it.copy(sortDirection = newDir)
                    } else {
                        it.copy(sortField = action.field, sortDirection = SortDirection.DESC)
                    }
                }
            }

            is SalesmanReportAction.Export -> triggerExport(action.format)
        }
    }

    /**
     * The export uses state.value as it stands, that is, the rows last produced by stateIn, not a
     * fresh query.
     */
    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            val rows = state.value.rows
            if (rows.isEmpty()) {
                emitEffect(SalesmanReportEffect.ShowSnackbar("No salesman data to export"))
                return@launch
            }

            // The column order here must match the headers below. format uses the default locale,
            // so the decimal separator follows the device, and a missing coverage percent becomes
            // an empty cell.
            val exportRows = rows.map {
                listOf(
                    it.employeeName,
                    it.orderCount.toString(),
                    it.activeCustomers.toString(),
                    "%.2f".format(it.orderedValue),
                    "%.2f".format(it.billedValue),
                    "%.1f".format(it.fillPercent),
                    "%.2f".format(it.totalCollected),
                    "%.2f".format(it.handedOverTotal),
                    "%.2f".format(it.pendingTotal),
                    it.visitCount.toString(),
                    it.uniquePartiesVisited.toString(),
                    it.newShops.toString(),
                    it.newShopsOrdered.toString(),
                    it.plannedStops.toString(),
                    it.coveredStops.toString(),
                    it.missedStops.toString(),
                    it.offPlanVisits.toString(),
                    it.coveragePercent?.let { pct -> "%.1f".format(pct) } ?: ""
                )
            }

            val request = ExportRequest(
                suggestedFileName = "Salesman_Report",
                headers = listOf(
                    "Salesman", "Orders", "Active Customers", "Ordered", "Billed", "Fill %",
                    "Collected", "Handed Over", "Pending", "Visits", "Unique Parties Visited",
                    "New Shops", "New Shops Ordered",
                    "Planned Stops", "Covered Stops", "Missed Stops", "Off-Plan Visits",
                    "Beat Coverage %"
                ),
                rows = exportRows,
                format = format
            )

            // The result is a Kotlin Result. On success its value is shown after "Exported:", and
            // on failure the exception message is shown, or a fixed text when the message is null.
            val result = exportService.export(request)
            val message = result.fold(
                onSuccess = { "Exported: $it" },
                onFailure = { it.message ?: "Export failed" }
            )
            emitEffect(SalesmanReportEffect.ShowSnackbar(message))
        }
    }

    /**
     * Each effect is sent in its own coroutine, so the caller never suspends even when the buffer
     * is full.
     */
    private fun emitEffect(effect: SalesmanReportEffect): Job =
        viewModelScope.launch { _effect.send(effect) }
}
