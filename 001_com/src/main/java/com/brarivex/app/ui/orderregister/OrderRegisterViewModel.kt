/*
 * Drives an order register screen by holding the date range, filter selections, search queries and
 * sort choice in one mutable base state, and re-querying the repository for orders and their
 * delivery states whenever that state changes. The two repository flows are combined with the base
 * state to derive option lists, filtered and sorted rows and totals, and the result is exposed as
 * a StateFlow that stays active for five seconds after the last subscriber leaves. onEvent only
 * rewrites the base state, and everything shown is recomputed downstream. Export reads the current
 * derived rows and reports its outcome through a one-shot effect channel.
 */
package com.brarivex.app.ui.orderregister

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.DeliveryState
import com.brarivex.app.repository.OrderRegisterRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.ui.common.matchingQuery
import com.brarivex.app.ui.common.toggle
import java.util.Calendar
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

class OrderRegisterViewModel(
    private val repository: OrderRegisterRepository,
    private val exportService: ExportService
) : ViewModel() {

    /**
     * The default range runs from the start of the current month to the end of today, and each
     * text field starts as the raw digits of its epoch so that text and range agree.
     */
    private val _uiState = MutableStateFlow(
        OrderRegisterUiState(
            fromDate = RegisterDateUtils.startOfMonth(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay())
        )
    )

    /**
     * flatMapLatest cancels the previous query on every new base state. Because it keys on the
     * whole state, a search keystroke or filter toggle also restarts the query, not only a date
     * change.
     */
    private val ordersInRangeFlow: Flow<List<OrderRegisterRow>> = _uiState
        .flatMapLatest { state ->
            repository.getOrdersInRange(state.fromDate, state.toDate)
        }

    /**
     * The map is keyed by order id and is looked up per row in the combine below, so orders with
     * no entry get a null delivery.
     */
    private val deliveryByOrderFlow: Flow<Map<String, DeliveryState>> = _uiState
        .flatMapLatest { state ->
            repository.observeDeliveryByOrder(state.fromDate, state.toDate)
        }

    /**
     * BUFFERED lets effects queue while no collector is attached, and receiveAsFlow hands each
     * effect to just one collector.
     */
    private val _effect = Channel<OrderRegisterEffect>(Channel.BUFFERED)
    val effect: Flow<OrderRegisterEffect> = _effect.receiveAsFlow()

    /**
     * This block reruns whenever the base state, the order list or the delivery map emits.
     */
    val state: StateFlow<OrderRegisterUiState> = combine(
        _uiState,
        ordersInRangeFlow,
        deliveryByOrderFlow
    ) { base, allOrders, deliveryByOrder ->
        val salesmen = allOrders.map { it.salesmanName }.filter { it.isNotBlank() }.distinct().sorted()
        // Unlike salesman and route names, party names are not stripped of blanks.
        val parties = allOrders.map { it.partyName }.distinct().sorted()
        // Null route names are dropped here, so orders without a route never appear as a route
        // option.
        val routes = allOrders.mapNotNull { it.routeName }.filter { it.isNotBlank() }.distinct().sorted()

        val displayRows = allOrders.map { row ->
            OrderRegisterDisplayRow(order = row, delivery = deliveryByOrder[row.id])
        }

        // Options keep the enum's declaration order and list only states present in the unfiltered
        // range, so picking a filter never hides the other options.
        val deliveryOptions = DeliveryState.entries.filter { option -> displayRows.any { it.delivery == option } }

        // Filtering runs before sorting so the sort only handles the rows that remain.
        val filtered = applyFilters(displayRows, base)
        val sorted = applySort(filtered, base.sortField, base.sortDirection)

        // Search matches are taken from the full name lists, not from the filtered rows.
        val salesmanMatches = salesmen.matchingQuery(base.salesmanSearchQuery)
        val partyMatches = parties.matchingQuery(base.partySearchQuery)
        val routeMatches = routes.matchingQuery(base.routeSearchQuery)

        // The totals are summed over the filtered rows, so they follow the active filters.
        base.copy(
            deliveryStateOptions = deliveryOptions,
            rows = sorted,
            salesmanNames = salesmen,
            filteredSalesmanNames = salesmanMatches,
            partyNames = parties,
            filteredPartyNames = partyMatches,
            routeNames = routes,
            filteredRouteNames = routeMatches,
            totalOrdered = sorted.sumOf { it.order.orderedValue },
            totalBilled = sorted.sumOf { it.order.billedValue }
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = _uiState.value
    )

    fun onEvent(action: OrderRegisterAction) {
        when (action) {
            is OrderRegisterAction.UpdateFromDateText -> {
                // Non-digits are stripped and the input is capped at eight digits. If parsing
                // returns null, for example while the user is still typing, the text updates but
                // the previous fromDate is kept, so the range does not jump.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = true)
                _uiState.update { it.copy(fromDate = parsed ?: it.fromDate, fromDateText = digits) }
            }
            is OrderRegisterAction.UpdateToDateText -> {
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, startOfDay = false)
                _uiState.update { it.copy(toDate = parsed ?: it.toDate, toDateText = digits) }
            }
            is OrderRegisterAction.PickFromDate -> {
                // A picked instant is normalised to local midnight, so 15:30 on a day becomes
                // 00:00:00.000 of that same day.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                _uiState.update { it.copy(fromDate = cal.timeInMillis, fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)) }
            }
            is OrderRegisterAction.PickToDate -> {
                // This is set to the last millisecond of the day so that an inclusive range takes
                // in every order placed on the picked day.
                val cal = Calendar.getInstance().apply {
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                _uiState.update { it.copy(toDate = cal.timeInMillis, toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)) }
            }
            is OrderRegisterAction.UpdateSalesmanSearch -> {
                _uiState.update { it.copy(salesmanSearchQuery = action.query) }
            }
            is OrderRegisterAction.ToggleSalesmanFilter -> {
                _uiState.update { it.copy(selectedSalesmen = it.selectedSalesmen.toggle(action.salesmanName)) }
            }
            OrderRegisterAction.ClearSalesmanFilter -> {
                _uiState.update { it.copy(selectedSalesmen = emptySet()) }
            }
            is OrderRegisterAction.UpdatePartySearch -> {
                _uiState.update { it.copy(partySearchQuery = action.query) }
            }
            is OrderRegisterAction.TogglePartyFilter -> {
                _uiState.update { it.copy(selectedParties = it.selectedParties.toggle(action.partyName)) }
            }
            OrderRegisterAction.ClearPartyFilter -> {
                _uiState.update { it.copy(selectedParties = emptySet()) }
            }
            is OrderRegisterAction.UpdateRouteSearch -> {
                _uiState.update { it.copy(routeSearchQuery = action.query) }
            }
            is OrderRegisterAction.ToggleRouteFilter -> {
                _uiState.update { it.copy(selectedRoutes = it.selectedRoutes.toggle(action.routeName)) }
            }
            OrderRegisterAction.ClearRouteFilter -> {
                _uiState.update { it.copy(selectedRoutes = emptySet()) }
            }
            is OrderRegisterAction.ToggleStatusFilter -> {
                _uiState.update { it.copy(selectedStatuses = it.selectedStatuses.toggle(action.status)) }
            }
            OrderRegisterAction.ClearStatusFilters -> {
                _uiState.update { it.copy(selectedStatuses = emptySet()) }
            }
            is OrderRegisterAction.ToggleDeliveryFilter -> {
                _uiState.update { it.copy(selectedDeliveryStates = it.selectedDeliveryStates.toggle(action.state)) }
            }
            OrderRegisterAction.ClearDeliveryFilters -> {
                _uiState.update { it.copy(selectedDeliveryStates = emptySet()) }
            }
            is OrderRegisterAction.ToggleSort -> {
                // Tapping the active field flips its direction, while a new field always starts
                // descending. For example, DATE DESC then DATE gives DATE ASC, and tapping BILLED
                // next gives BILLED DESC.
                _uiState.update { state ->
                    if (state.sortField == action.field) {
                        state.copy(
                            sortDirection = if (state.sortDirection == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC
                        )
                    } else {
                        state.copy(sortField = action.field, sortDirection = SortDirection.DESC)
                    }
                }
            }
            is OrderRegisterAction.Export -> {
                triggerExport(action.format)
            }
        }
    }

    /**
     * Each non-empty selection adds an AND condition, and an empty selection imposes no
     * restriction for its category.
     */
    private fun applyFilters(
        rows: List<OrderRegisterDisplayRow>,
        state: OrderRegisterUiState
    ): List<OrderRegisterDisplayRow> {
        return rows.filter { display ->
            val order = display.order
            if (state.selectedStatuses.isNotEmpty() && order.status !in state.selectedStatuses) return@filter false
            if (state.selectedSalesmen.isNotEmpty() && order.salesmanName !in state.selectedSalesmen) return@filter false
            if (state.selectedParties.isNotEmpty() && order.partyName !in state.selectedParties) return@filter false
            // While any route is selected, orders with a null route are always excluded.
            if (state.selectedRoutes.isNotEmpty() && (order.routeName == null || order.routeName !in state.selectedRoutes)) return@filter false
            // Rows whose delivery is null fail this check whenever delivery states are selected.
            if (state.selectedDeliveryStates.isNotEmpty() && display.delivery !in state.selectedDeliveryStates) return@filter false
            true
        }
    }

    private fun applySort(
        rows: List<OrderRegisterDisplayRow>,
        field: OrderSortField,
        direction: SortDirection
    ): List<OrderRegisterDisplayRow> {
        val comparator = when (field) {
            OrderSortField.DATE -> compareBy<OrderRegisterDisplayRow> { it.order.timestamp }
            OrderSortField.ORDERED -> compareBy<OrderRegisterDisplayRow> { it.order.orderedValue }
            OrderSortField.BILLED -> compareBy<OrderRegisterDisplayRow> { it.order.billedValue }
            OrderSortField.FILL -> compareBy<OrderRegisterDisplayRow> { it.order.fillPercent() }
        }
        // sortedWith is stable, so rows with equal keys keep their repository order in both
        // directions.
        return if (direction == SortDirection.DESC) rows.sortedWith(comparator.reversed()) else rows.sortedWith(comparator)
    }

    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // This reads the derived state, so the export contains exactly the filtered and sorted
            // rows last computed.
            val rows = state.value.rows
            if (rows.isEmpty()) {
                emitEffect(OrderRegisterEffect.ShowSnackbar("No orders to export"))
                return@launch
            }
            // Each row becomes nine strings in the same order as the headers, with a dash when the
            // route is null. Numbers use the default locale and fixed decimals, so 1234.5 becomes
            // "1234.50" and a fill of 87.25 becomes "87.3" or "87.2" depending on rounding.
            val exportRows = rows.map { display ->
                val order = display.order
                listOf(
                    RegisterDateUtils.formatDate(order.timestamp),
                    order.partyName,
                    order.salesmanName,
                    order.routeName ?: "—",
                    order.status.displayLabel(),
                    display.deliveryLabel,
                    "%.2f".format(order.orderedValue),
                    "%.2f".format(order.billedValue),
                    "%.1f".format(order.fillPercent())
                )
            }
            val request = ExportRequest(
                suggestedFileName = "Order_Register",
                headers = listOf("Date", "Party", "Salesman", "Route", "Status", "Delivery", "Ordered", "Billed", "Fill %"),
                rows = exportRows,
                format = format
            )
            // export returns a Result. On success its value is put into the message, and on
            // failure the exception message is shown, falling back to a generic text when it is
            // null.
            val result = exportService.export(request)
            emitEffect(
                OrderRegisterEffect.ShowSnackbar(
                    result.fold(
                        onSuccess = { "Exported: $it" },
                        onFailure = { it.message ?: "Export failed" }
                    )
                )
            )
        }
    }

    /**
     * Sending runs in its own coroutine, so a full buffer suspends only this job and not the
     * caller.
     */
    private fun emitEffect(effect: OrderRegisterEffect): Job = viewModelScope.launch {
        _effect.send(effect)
    }
}
