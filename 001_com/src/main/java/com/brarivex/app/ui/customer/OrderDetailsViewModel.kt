/*
 * Loads one order, its items, deliveries, linked invoices and bill statuses once when the
 * ViewModel is created, and publishes the result as screen state merged with live van-load
 * delivery states. UI actions arrive through onEvent. Navigation actions become one-shot effects
 * on a buffered channel. Cancellation asks the repository and turns each blocked result into an
 * error message followed by navigating back.
 */
package com.brarivex.app.ui.customer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.repository.OrderMutationResult
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.buildOrderItemLine
import com.brarivex.app.ui.common.dueLabel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.Locale

class OrderDetailsViewModel(
    val orderId: String,
    val partyId: String,
    val partyName: String,
    private val orderRepository: OrderRepository,
    private val invoiceRepository: InvoiceRepository,
    private val vanLoadRepository: VanLoadRepository,
    private val paymentAllocationRepository: PaymentAllocationRepository,
) : ViewModel() {
    /**
     * Holds the loaded snapshot. load replaces it exactly once, with no details when the order is
     * missing or with the built details otherwise.
     */
    private val _uiState = MutableStateFlow(OrderDetailsScreenState())

    // Live delivery states from the van load are merged into the linked invoices.
    val uiState = combine(
        _uiState,
        vanLoadRepository.observeDeliveryStates(),
    ) { state, deliveryStates ->
        val details = state.details ?: return@combine state
        // Each linked invoice takes the delivery state stored under its id, or null when the map
        // has none. A state without details passes through unchanged. WhileSubscribed(5_000) keeps
        // the merge running for five seconds after the last collector leaves.
        state.copy(
            details = details.copy(
                linkedInvoices = details.linkedInvoices.map { linked ->
                    linked.copy(deliveryState = deliveryStates[linked.id])
                },
            ),
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), OrderDetailsScreenState())

    /**
     * Effects sent while nothing collects wait in the buffer. receiveAsFlow hands each effect to
     * only one collector.
     */
    private val _effects = Channel<OrderDetailsEffect>(Channel.BUFFERED)
    val effects = _effects.receiveAsFlow()

    init {
        // Runs in viewModelScope, so loading is cancelled if the ViewModel is cleared before it
        // finishes.
        viewModelScope.launch {
            load()
        }
    }

    /**
     * Only CancelOrder does work. Every other action maps straight to a navigation effect.
     */
    fun onEvent(action: OrderDetailsUiAction) {
        when (action) {
            OrderDetailsUiAction.NavigateBack -> emitEffect(OrderDetailsEffect.NavigateBack)
            OrderDetailsUiAction.EditOrder -> emitEffect(OrderDetailsEffect.NavigateToEdit)
            OrderDetailsUiAction.CancelOrder -> cancelOrder()
            is OrderDetailsUiAction.ViewInvoice -> emitEffect(OrderDetailsEffect.NavigateToInvoice(action.invoiceId))
            OrderDetailsUiAction.PopBack -> emitEffect(OrderDetailsEffect.PopBack)
        }
    }

    private fun cancelOrder() {
        viewModelScope.launch {
            // Only Success leaves silently. Both blocked outcomes show a message and then also
            // navigate back.
            when (val result = orderRepository.cancelOrder(orderId)) {
                is OrderMutationResult.Success -> {
                    emitEffect(OrderDetailsEffect.NavigateBack)
                }

                is OrderMutationResult.BlockedBySyncStatus -> {
                    // PENDING and FAILED throw through error() inside this coroutine, because the
                    // repository is expected to allow cancelling in those states.
                    val syncMessage = when (result.syncStatus) {
                        SyncStatus.IN_PROGRESS -> "This order is currently uploading. Please call the office to cancel it."
                        SyncStatus.SYNCED -> "This order has already uploaded. Please call the office to cancel it."
                        SyncStatus.PENDING,
                        SyncStatus.FAILED,
                        -> error("Invariant violation: PENDING/FAILED orders should be cancellable")
                    }
                    // Each emitEffect starts its own coroutine, so the message and the navigation
                    // are sent independently of this one.
                    emitEffect(OrderDetailsEffect.ShowError(syncMessage))
                    emitEffect(OrderDetailsEffect.NavigateBack)
                }

                is OrderMutationResult.BlockedByOrderStatus -> {
                    val statusMessage = when (result.orderStatus) {
                        OrderStatus.PARTIAL,
                        OrderStatus.COMPLETED,
                        OrderStatus.SHORT_CLOSED,
                        -> "This order is already being processed at the counter and cannot be cancelled."

                        OrderStatus.CANCELLED -> "This order has already been cancelled."
                        // A PENDING order is treated as cancellable, so getting it back as blocked
                        // throws instead of showing a message.
                        OrderStatus.PENDING -> error("Invariant violation: PENDING orders should be cancellable")
                    }
                    emitEffect(OrderDetailsEffect.ShowError(statusMessage))
                    emitEffect(OrderDetailsEffect.NavigateBack)
                }
            }
        }
    }

    /**
     * Sending from a new coroutine means the caller never suspends, even when the channel buffer
     * is full.
     */
    private fun emitEffect(effect: OrderDetailsEffect) =
        viewModelScope.launch { _effects.send(effect) }

    private suspend fun load() {
        val order = orderRepository.getOrderById(orderId)
        // With no order, loading ends with null details, so the merged state carries no invoices
        // to update.
        if (order == null) {
            _uiState.value = OrderDetailsScreenState(isLoading = false)
            return
        }

        val items = orderRepository.getOrderItemsWithNames(orderId)
        val deliveries = orderRepository.getDeliveryByOrderItem(orderId)
        // For example, items 2 × 45.5 and 1 × 10 give 101.0.
        val total = items.sumOf { it.quantity * it.rate }

        val linkedInvoices = invoiceRepository.getInvoicesForOrder(orderId)
        // Bill statuses are fetched once and looked up by invoice id. An invoice with no entry
        // gets a null due label and due state.
        val billStatuses = paymentAllocationRepository.getBillStatuses()
        val invoiceUiList = linkedInvoices.map { invoice ->
            val bs = billStatuses[invoice.id]
            LinkedInvoiceUiState(
                id = invoice.id,
                invoiceNumber = invoice.invoiceNumber,
                dueLabel = bs?.let { dueLabel(it) },
                dueState = bs?.dueState,
            )
        }

        val uiState = OrderDetailsUiState(
            partyName = partyName,
            dateLabel = RegisterDateUtils.formatDate(order.timestamp),
            status = order.status,
            syncStatus = order.syncStatus,
            totalAmountLabel = "₹${formatAmount(total)}",
            canEdit = order.syncStatus.isEditable && order.status == OrderStatus.PENDING,
            canCancel = order.syncStatus.isEditable && order.status == OrderStatus.PENDING,
            items = items.map { item ->
                val fulfillments = deliveries[item.id] ?: emptyList()
                // Items with no deliveries get an empty list. Fulfilled quantities are shown only
                // for PARTIAL orders.
                buildOrderItemLine(item, fulfillments, showFulfilled = order.status == OrderStatus.PARTIAL)
            },
            linkedInvoices = invoiceUiList,
        )
        _uiState.value = OrderDetailsScreenState(isLoading = false, details = uiState)
    }

    /**
     * Rounds to a whole number in the default locale, so 1234.6 becomes "1235".
     */
    private fun formatAmount(amount: Double): String = String.format(Locale.getDefault(), "%.0f", amount)
}
