/*
 * Builds the orders screen's state for the signed-in employee by combining their orders, the
 * per-order delivery state and two user-chosen filters into one StateFlow. A history flag picks
 * whether only today's orders or all of the employee's orders are read. A delivery-state set
 * narrows the list that is shown. Each stored row is mapped into a display model with a formatted
 * time, total, badge and edit and cancel flags. UI actions go through onEvent, which either
 * changes a filter flow, and so the combined state, or queues a one-off navigation effect.
 */
package com.brarivex.app.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.database.dao.OrderSummaryWithParty
import com.brarivex.app.repository.DeliveryState
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.ui.common.toggle
import com.brarivex.app.utils.todayRange
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn

class OrdersListViewModel(
    private val orderRepository: OrderRepository,
    private val sessionProvider: SessionProvider,
    private val vanLoadRepository: VanLoadRepository,
) : ViewModel() {

    /**
     * Read each time it is called, so the employee id comes from the session at that moment rather
     * than at construction.
     */
    private fun getEmployeeId(): String = sessionProvider.currentEmployeeId

    /**
     * With a buffered channel, an effect sent while no one is collecting waits in the buffer
     * instead of being dropped. receiveAsFlow hands each effect to only one collector.
     */
    private val _effects = Channel<OrdersListEffect>(Channel.BUFFERED)
    val effects: Flow<OrdersListEffect> = _effects.receiveAsFlow()

    /**
     * Today's bounds are computed once, when the view model is created, so the today view keeps
     * that day's range for the life of this instance.
     */
    private val startMs = todayRange().first
    private val endMs = todayRange().second

    private val _showHistory = MutableStateFlow(false)
    // Empty = All delivery; multiple selected = OR semantics.
    private val _deliveryFilter = MutableStateFlow<Set<DeliveryState>>(emptySet())

    // rebuilds when showHistory flips; cancels prev collection via flatMapLatest
    private val ordersFlow = _showHistory.flatMapLatest { showAll ->
        if (showAll) orderRepository.getAllMyOrders(getEmployeeId())
        else orderRepository.getMyOrdersToday(getEmployeeId(), startMs, endMs)
    }

    // Delivery state keyed by order id for the current employee.
    private val deliveryByOrder = flow {
        // Wrapping the call in flow defers reading the employee id until uiState starts
        // collecting.
        emitAll(
            vanLoadRepository.observeDeliveryByOrderForEmployee(getEmployeeId())
        )
    }

    /**
     * combine emits only after all four sources have a value. The two MutableStateFlows always do.
     * The repository flows decide when the first real state replaces the initial one.
     * WhileSubscribed(5_000) keeps the upstream alive for five seconds after the last collector
     * leaves.
     */
    val uiState: StateFlow<OrdersListUiState> = combine(
        ordersFlow,
        _showHistory,
        deliveryByOrder,
        _deliveryFilter,
    ) { orders, showHistory, deliveryMap, filter ->
        val items = orders.map { row ->
            toUiState(row, showHistory, deliveryMap[row.id])
        }
        // The chip options come from the unfiltered items, in enum declaration order, so a
        // selected chip stays visible even when the current filter hides its orders. Orders with
        // no delivery entry add no option.
        val options = DeliveryState.entries.filter { d ->
            items.any { it.delivery == d }
        }
        // An order whose delivery is null never matches a non-empty filter, so it shows only when
        // the filter is empty.
        val filtered = if (filter.isEmpty()) items else items.filter { it.delivery in filter }
        OrdersListUiState(
            orders = filtered,
            isLoading = false,
            showHistory = showHistory,
            selectedDeliveryStates = filter,
            deliveryFilters = options,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = OrdersListUiState()
    )

    fun onEvent(action: OrdersListUiAction) {
        when (action) {
            is OrdersListUiAction.ToggleHistory -> _showHistory.value = !_showHistory.value
            is OrdersListUiAction.ToggleDeliveryFilter ->
                _deliveryFilter.value = _deliveryFilter.value.toggle(action.state)
            is OrdersListUiAction.ClearDeliveryFilters -> _deliveryFilter.value = emptySet()
            is OrdersListUiAction.ViewOrder -> emitEffect(
                OrdersListEffect.NavigateToDetails(
                    orderId = action.order.orderId,
                    partyId = action.order.partyId,
                    partyName = action.order.partyName,
                )
            )
        }
    }

    /**
     * Formats the day without a leading zero, a short month name and 12-hour time, with no year.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("d MMM · h:mm a")

    /**
     * Both edit and cancel need an editable sync status. Edit also needs PENDING, while cancel
     * depends on the status's own isCancellable. The total is rounded to whole rupees and grouped
     * by the default locale, so 12345.6 gives ₹12,346 under an English locale.
     */
    private fun toUiState(
        order: OrderSummaryWithParty,
        showHistory: Boolean,
        delivery: DeliveryState?,
    ) = OrderSummaryUiState(
        orderId = order.id,
        partyId = order.partyId,
        partyName = order.partyName,
        timeLabel = if (showHistory) toDateTimeLabel(order.timestamp) else toTimeLabel(order.timestamp),
        status = order.status,
        syncStatus = order.syncStatus,
        itemCount = order.itemCount,
        grandTotalLabel = "₹%,.0f".format(order.totalAmount),
        statusBadgeLabel = statusBadgeLabel(order),
        canEdit = order.syncStatus.isEditable && order.status == OrderStatus.PENDING,
        canCancel = order.syncStatus.isEditable && order.status.isCancellable,
        delivery = delivery,
    )

    // COMPLETED/SHORT_CLOSED collapse to "Invoiced".
    private fun statusBadgeLabel(order: OrderSummaryWithParty): String = when (order.status) {
        // A when expression with no else, so a new OrderStatus entry fails to compile until it
        // gets a label here.
        OrderStatus.PENDING -> "Pending"
        OrderStatus.PARTIAL -> "Partial"
        OrderStatus.COMPLETED,
        OrderStatus.SHORT_CLOSED -> "Invoiced"
        OrderStatus.CANCELLED -> "Cancelled"
    }

    private fun emitEffect(effect: OrdersListEffect): Job =
        viewModelScope.launch {
            // send suspends if the buffer is full, so it runs in its own coroutine in
            // viewModelScope instead of blocking onEvent.
            _effects.send(effect)
        }

    private fun toTimeLabel(timestamp: Long): String {
        val time = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalTime()
        // Maps the 24-hour clock to 12-hour form: hour 0 becomes 12 AM and 13 becomes 1 PM, so
        // 13:07 gives "1:07 PM".
        val hour = if (time.hour % 12 == 0) 12 else time.hour % 12
        val amPm = if (time.hour < 12) "AM" else "PM"
        return "%d:%02d %s".format(hour, time.minute, amPm)
    }

    /**
     * Used only for the history view, where orders can span many days and the time alone would be
     * ambiguous.
     */
    private fun toDateTimeLabel(timestamp: Long): String =
        Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.systemDefault())
            .format(dateTimeFormatter)
}
