/*
 * Builds a per-customer performance report for a date range and exposes it as one state flow for
 * the screen. The editable base state holds the range, filters and sort. Only changes to the range
 * re-query the repository. Each result list is mapped to rows, then filtered, ranked and totalled
 * inside a combine with the base state. UI actions update the base state, while export and
 * navigator hand-offs read or write the same state. One-shot snackbar messages go out through a
 * buffered channel that should be collected by a single consumer.
 */
package com.brarivex.app.ui.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.CustomerPerformanceRepository
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.utils.toFixed
import java.util.Calendar
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.brarivex.app.database.dao.CustomerPerformanceAggregate

class CustomerPerformanceViewModel(
    private val repository: CustomerPerformanceRepository,
    private val exportService: ExportService,
    private val navigator: DesktopNavigator
) : ViewModel() {

    companion object {
        /**
         * A Double so that dividing millisecond spans by it gives fractional days instead of
         * truncated integer division.
         */
        const val MILLIS_PER_DAY = 86_400_000.0
        /**
         * Paid amounts at or below 0.005 count as no payment, so days to pay becomes null instead
         * of dividing by a near-zero amount.
         */
        const val PAID_EPSILON = 0.005

        fun epochToRawDigits(epochMillis: Long): String = RegisterDateUtils.epochToRawDigits(epochMillis)
        fun rawDigitsToEpoch(digits: String, startOfDay: Boolean): Long? = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay)
        fun startOfMonth(): Long = RegisterDateUtils.startOfMonth()
        fun endOfDay(): Long = RegisterDateUtils.endOfDay()
    }

    /**
     * Starts at the beginning of the current month and ends at the end of today, with the text
     * fields holding the raw digits for those same instants.
     */
    private val _uiState = MutableStateFlow(
        CustomerPerformanceUiState(
            fromDate = startOfMonth(),
            toDate = endOfDay(),
            fromDateText = epochToRawDigits(startOfMonth()),
            toDateText = epochToRawDigits(endOfDay())
        )
    )

    /**
     * distinctUntilChanged stops sort, filter and route edits from re-running the query, and
     * flatMapLatest drops the previous range's flow when a new range arrives.
     */
    private val aggregatesFlow = _uiState
        .map { it.fromDate to it.toDate }
        .distinctUntilChanged()
        .flatMapLatest { (from, to) -> repository.getCustomerPerformance(from, to) }

    /**
     * Buffered so that send usually does not suspend, and receiveAsFlow hands each effect to only
     * one collector.
     */
    private val _effect = Channel<CustomerPerformanceEffect>(Channel.BUFFERED)
    val effect = _effect.receiveAsFlow()

    init {
        // Pending "customers gone quiet" handoff: extend the range to today and
        // rank least-first by last bought, then clear the pending flag.
        viewModelScope.launch {
            // Only true emissions act, and clearing the flag afterwards stops the same hand-off
            // from being applied again; fromDate and the filters are left as they were.
            navigator.pendingCustomersGoneQuiet
                .filter { it }
                .collect {
                    val today = endOfDay()
                    _uiState.update {
                        it.copy(
                            toDate = today,
                            toDateText = epochToRawDigits(today),
                            measure = CustomerMeasure.LAST_BOUGHT,
                            direction = CustomerDirection.LEAST_FIRST
                        )
                    }
                    navigator.clearPendingCustomersGoneQuiet()
                }
        }
    }

    /**
     * Recomputes whenever the base state or the aggregates change. Route options come from the
     * unfiltered rows so that selected routes stay listed. Until the first query emits, the
     * initial value is the bare base state with no rows, and WhileSubscribed(5000) keeps the
     * upstream alive for 5 s after the last subscriber leaves.
     */
    val state: StateFlow<CustomerPerformanceUiState> = combine(_uiState, aggregatesFlow) { base, aggregates ->
        val all = aggregates.map { agg -> agg.toRow(base.toDate, base.fromDate) }
        val routes = all.mapNotNull { it.routeName }.distinct().sorted()
        val filtered = all
            .filter { row -> base.selectedRoutes.isEmpty() || base.selectedRoutes.contains(row.routeName) }
            .filter { row -> base.channel == null || row.channel == base.channel }
            .filter { row -> !(base.notBoughtOnly && !row.boughtNothing) }
        base.copy(
            routeOptions = routes,
            rows = filtered.ranked(base.measure, base.direction),
            // Totals follow the active filters so they agree with what's listed.
            totalSales = filtered.sumOf { it.netSales },
            totalMargin = filtered.sumOf { it.margin },
            totalOutstanding = filtered.sumOf { it.outstandingNow },
            // Customers who bought nothing in the range, under the route/channel filters.
            notBoughtCount = all
                .filter { row -> base.selectedRoutes.isEmpty() || base.selectedRoutes.contains(row.routeName) }
                .filter { row -> base.channel == null || row.channel == base.channel }
                .count { it.boughtNothing }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), _uiState.value)

    /**
     * Every state change goes through update, so each copy is applied atomically against the
     * latest state; OpenLedger and Export leave the state untouched.
     */
    fun onEvent(action: CustomerPerformanceAction) {
        when (action) {
            is CustomerPerformanceAction.UpdateFromDateText -> {
                // Digits only, at most eight; the raw digits are kept as the field text.
                val digits = action.text.filter(Char::isDigit).take(8)
                // An incomplete or invalid entry returns null, which keeps the previous fromDate,
                // so the query only moves once the digits form a date while the field still shows
                // the partial text.
                val parsed = rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDateText = digits, fromDate = parsed ?: it.fromDate) }
            }
            is CustomerPerformanceAction.UpdateToDateText -> {
                val digits = action.text.filter(Char::isDigit).take(8)
                // Parsed as the end of that day, so the range includes the whole last day.
                val parsed = rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDateText = digits, toDate = parsed ?: it.toDate) }
            }
            is CustomerPerformanceAction.PickFromDate -> {
                // Moves the picked instant to local midnight of the same day in the default time
                // zone; for example, 15:30 becomes 00:00:00.000.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                _uiState.update { it.copy(fromDate = cal.timeInMillis, fromDateText = epochToRawDigits(cal.timeInMillis)) }
            }
            is CustomerPerformanceAction.PickToDate -> {
                // Set to 23:59:59.999 so that a range ending on this day covers all of it.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                _uiState.update { it.copy(toDate = cal.timeInMillis, toDateText = epochToRawDigits(cal.timeInMillis)) }
            }
            is CustomerPerformanceAction.SelectMeasure ->
                _uiState.update { it.copy(measure = action.measure) }
            is CustomerPerformanceAction.SelectDirection ->
                _uiState.update { it.copy(direction = action.direction) }
            is CustomerPerformanceAction.SetRoutes ->
                _uiState.update { it.copy(selectedRoutes = action.routes) }
            is CustomerPerformanceAction.SetChannel ->
                _uiState.update { it.copy(channel = action.channel) }
            is CustomerPerformanceAction.SetNotBoughtOnly ->
                _uiState.update { it.copy(notBoughtOnly = action.enabled) }
            is CustomerPerformanceAction.OpenLedger ->
                navigator.openPartyLedger(action.partyId, action.partyName)
            is CustomerPerformanceAction.Export -> triggerExport(action.format)
        }
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // Reads the latest combined snapshot, so the export holds exactly the filtered and
            // ranked rows, in that order.
            val current = state.value
            if (current.rows.isEmpty()) {
                _effect.send(CustomerPerformanceEffect.ShowSnackbar("No customers to export"))
                return@launch
            }
            // Fifteen columns; every data row and the totals row must supply cells in this same
            // order.
            val headers = listOf(
                "#", "Customer", "Code", "Route", "Channel", "Bills",
                "Net sales", "Margin", "Margin %", "Returns %",
                "Outstanding now", "Written off", "Days to pay",
                "Days since last bought", "New"
            )
            // The first cell is the 1-based position in the current ranking. Null values become
            // empty cells, a missing route becomes "No route", and a customer who has never bought
            // shows "Never".
            val rows = current.rows.mapIndexed { index, r ->
                listOf(
                    (index + 1).toString(),
                    r.partyName,
                    r.partyCode ?: "",
                    r.routeName ?: "No route",
                    r.channel.name,
                    r.billCount.toString(),
                    toFixed(r.netSales, 2),
                    toFixed(r.margin, 2),
                    r.marginPercent?.let { toFixed(it, 1) } ?: "",
                    r.returnPercent?.let { toFixed(it, 1) } ?: "",
                    toFixed(r.outstandingNow, 2),
                    toFixed(r.writtenOff, 2),
                    r.daysToPay?.let { toFixed(it, 1) } ?: "",
                    r.daysSinceLastBought?.toString() ?: "Never",
                    if (r.isNewInRange) "New" else ""
                )
            } + listOf(
                listOf(
                    "TOTAL", "", "", "", "", "",
                    toFixed(current.totalSales, 2),
                    toFixed(current.totalMargin, 2),
                    "", "",
                    toFixed(current.totalOutstanding, 2),
                    "", "", "", ""
                )
            )
            val fileName = "Customer_Performance"
            val request = ExportRequest(fileName, headers, rows, format)
            // The export returns a Result; fold turns success into the file path and failure into
            // the error message, with a fallback text when the message is null.
            val result = exportService.export(request)
            val snackbarMessage = result.fold(
                onSuccess = { path -> "Exported: $path" },
                onFailure = { error -> error.message ?: "Export failed" }
            )
            _effect.send(CustomerPerformanceEffect.ShowSnackbar(snackbarMessage))
        }
    }

}

/** Sorts rows by [measure] in the given [direction]. Performs no I/O. */
fun List<CustomerPerformanceRow>.ranked(
    measure: CustomerMeasure,
    direction: CustomerDirection,
): List<CustomerPerformanceRow> {
    val least = direction == CustomerDirection.LEAST_FIRST
    return when (measure) {
        // For sales and margin, LEAST_FIRST means ascending. The sorts are stable, so ties keep
        // the order they had after filtering.
        CustomerMeasure.SALES -> if (least) sortedBy { it.netSales }
                                 else sortedByDescending { it.netSales }
        CustomerMeasure.MARGIN -> if (least) sortedBy { it.margin }
                                  else sortedByDescending { it.margin }
        // A higher balance is worse, so LEAST_FIRST puts the largest outstanding first.
        CustomerMeasure.OUTSTANDING -> if (least) sortedByDescending { it.outstandingNow }
                                       else sortedBy { it.outstandingNow }
        // More days is worse, so LEAST_FIRST puts the slowest payers first; customers with no data sort last either way.
        CustomerMeasure.DAYS_TO_PAY -> nullsLast(least) { it.daysToPay }
        // More days since the last purchase is worse, so LEAST_FIRST puts the longest idle first.
        CustomerMeasure.LAST_BOUGHT -> nullsLast(least) { it.daysSinceLastBought?.toDouble() }
    }
}

/** Rows carrying the sort value first (ordered by the given lambda), then the value-less rows. */
private fun List<CustomerPerformanceRow>.nullsLast(
    least: Boolean,
    key: (CustomerPerformanceRow) -> Double?,
): List<CustomerPerformanceRow> {
    // Rows with a value are sorted and rows without one are appended in their original order. For
    // example, days 3, null and 10 with least set give 10, 3, null.
    val (with, without) = this.partition { key(it) != null }
    val ordered = if (least) with.sortedByDescending { key(it) } else with.sortedBy { key(it) }
    return ordered + without
}

/** Maps the DAO aggregate to the UI row. Performs no I/O. */
fun CustomerPerformanceAggregate.toRow(rangeEnd: Long, rangeStart: Long): CustomerPerformanceRow {
    val created = createdAtMillis
    val margin = netSales - netCost - schemeRebate
    // Null when net sales are zero or negative, so there is no division by zero. For example,
    // netSales 1000, netCost 700 and schemeRebate 50 give a margin of 250 and 25.0 percent.
    val margPct = if (netSales > 0.0) (margin / netSales) * 100.0 else null
    // Returns are taken as a percentage of gross sales and are null when gross sales are not
    // positive.
    val ret = if (grossSales > 0.0) (returnValue / grossSales) * 100.0 else null
    // weightedAgeMillis divided by paidAmount, then converted to days. For example, 25,920,000,000
    // over 100 gives 259,200,000 ms, which is 3.0 days.
    val daysToPay = if (paidAmount > CustomerPerformanceViewModel.PAID_EPSILON) (weightedAgeMillis / paidAmount) / CustomerPerformanceViewModel.MILLIS_PER_DAY else null
    // Measured back from the range end, not from now. Truncated to whole days, so 36 hours gives
    // 1, and clamped at 0 when the last purchase falls after rangeEnd.
    val daysSinceLastBought = lastBoughtMillis?.let {
        ((rangeEnd - it) / CustomerPerformanceViewModel.MILLIS_PER_DAY).toLong().coerceAtLeast(0L)
    }
    // Customer was created within the range.
    val createdInRange = created != null &&
        created in rangeStart..rangeEnd
    // The arguments are positional, so their order must match the CustomerPerformanceRow
    // constructor; the final flag marks customers with no bills in the range.
    return CustomerPerformanceRow(
        partyId,
        partyName,
        partyCode,
        routeName,
        channel,
        billCount,
        netSales,
        margin,
        margPct,
        ret,
        outstandingNow,
        writtenOff,
        daysToPay,
        daysSinceLastBought,
        createdInRange,
        billCount == 0,
    )
}
