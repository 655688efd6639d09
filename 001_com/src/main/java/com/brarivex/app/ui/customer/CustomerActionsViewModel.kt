/*
 * The view model turns a customer's pending orders, recent sales invoices, bill due statuses, last
 * activity and the no-order sheet flag into one screen state. It also turns screen actions into
 * one-off navigation effects or a logged no-order visit. The five sources are combined into
 * uiState, which runs in viewModelScope while collected and stays active five seconds after the
 * last collector leaves. Navigation goes through a buffered channel, so each effect reaches one
 * collector once. The sheet flag is the only local mutable state, set and cleared by onEvent.
 */
package com.brarivex.app.ui.customer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.customer.QuietCustomerPolicy
import com.brarivex.app.database.dao.CustomerLastActivityRow
import com.brarivex.app.database.dao.PendingOrderSummary
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.VisitRepository
import com.brarivex.app.settlement.SettlementEngine
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.dueLabel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.Locale

/** State and actions for a customer's actions screen. */
class CustomerActionsViewModel(
    private val partyId: String,
    private val sessionProvider: SessionProvider,
    orderRepository: OrderRepository,
    private val visitRepository: VisitRepository,
    invoiceRepository: InvoiceRepository,
    paymentAllocationRepository: PaymentAllocationRepository,
) : ViewModel() {

    /**
     * This is read through the session provider on every access, so it gives whichever employee is
     * current at that moment.
     */
    private val employeeId: String get() = sessionProvider.currentEmployeeId

    /**
     * The channel is buffered so that sends rarely suspend while no collector is active.
     * receiveAsFlow hands each effect to a single collector instead of replaying it.
     */
    private val _effects = Channel<CustomerActionsEffect>(Channel.BUFFERED)
    val effects = _effects.receiveAsFlow()

    /**
     * Each effect gets its own coroutine because send can suspend, and onEvent is not a suspend
     * function.
     */
    private fun emitEffect(effect: CustomerActionsEffect) = viewModelScope.launch { _effects.send(effect) }

    private val _askingNoOrderReason = MutableStateFlow(false)

    /**
     * combine emits only after all five sources have produced a value, so collectors see the
     * default initial state until then. Due info is looked up by invoice id in the status map, and
     * an invoice with no entry gets null due fields.
     */
    val uiState: StateFlow<CustomerActionsUiState> = combine(
        // The employee id is read only once the flow is collected.
        flow { emitAll(orderRepository.getPendingOrderSummariesForParty(partyId, employeeId)) },
        invoiceRepository.getRecentSalesInvoicesForParty(partyId, RECENT_INVOICE_LIMIT),
        paymentAllocationRepository.observeBillStatuses(),
        _askingNoOrderReason,
        invoiceRepository.observeCustomerLastActivity(partyId),
    ) { orders, invoices, dueByInvoice, askingReason, lastActivity ->
        CustomerActionsUiState(
            lastBought = lastActivity?.let { toLastBought(it, System.currentTimeMillis()) },
            pendingOrders = orders.map { it.toUiState() },
            invoices = invoices.map { it.toUiState(dueByInvoice[it.id]) },
            isLoading = false,
            askingNoOrderReason = askingReason,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = CustomerActionsUiState(),
    )

    /**
     * This returns null when no activity is recorded. If daysSince returns 2, the label reads
     * "Last bought 2 days ago". isQuiet is true whenever evaluate returns any non-null result for
     * the row's quietAfterDays threshold.
     */
    private fun toLastBought(row: CustomerLastActivityRow, nowMillis: Long): LastBoughtUiState? {
        val lastActivity = row.lastActivityMillis ?: return null
        val days = QuietCustomerPolicy.daysSince(lastActivity, nowMillis)
        val label = when (days) {
            0 -> "Last bought today"
            1 -> "Last bought yesterday"
            else -> "Last bought $days days ago"
        }
        val isQuiet = QuietCustomerPolicy.evaluate(lastActivity, row.quietAfterDays, nowMillis) != null
        return LastBoughtUiState(label = label, isQuiet = isQuiet)
    }

    fun onEvent(action: CustomerActionsUiAction) {
        when (action) {
            CustomerActionsUiAction.NewOrder -> emitEffect(CustomerActionsEffect.NavigateToCart)
            CustomerActionsUiAction.CollectPayment -> emitEffect(CustomerActionsEffect.NavigateToCollectPayment)
            is CustomerActionsUiAction.ViewOrder -> emitEffect(CustomerActionsEffect.NavigateToOrderDetails(action.orderId))
            is CustomerActionsUiAction.ViewInvoice -> emitEffect(CustomerActionsEffect.NavigateToInvoiceDetails(action.invoiceId))
            CustomerActionsUiAction.SeeAllInvoices -> emitEffect(CustomerActionsEffect.NavigateToAllInvoices)
            CustomerActionsUiAction.ViewOffers -> emitEffect(CustomerActionsEffect.NavigateToOffers)
            CustomerActionsUiAction.NavigateBack -> emitEffect(CustomerActionsEffect.NavigateBack)

            // The flag reaches the screen through the combine above. No separate state update is
            // needed.
            CustomerActionsUiAction.OpenNoOrderSheet -> _askingNoOrderReason.value = true
            CustomerActionsUiAction.DismissNoOrderSheet -> _askingNoOrderReason.value = false
            is CustomerActionsUiAction.LogNoOrder -> {
                // The sheet closes before the write is launched, so the UI does not wait on the
                // repository.
                _askingNoOrderReason.value = false
                viewModelScope.launch {
                    visitRepository.logOutcome(partyId, VisitOutcome.NO_ORDER, action.reason)
                }
            }
        }
    }

    /**
     * Every status other than PARTIAL is shown as PENDING.
     */
    private fun PendingOrderSummary.toUiState() = PendingOrderUiState(
        id = id,
        dateLabel = RegisterDateUtils.formatDate(timestamp),
        status = if (status == OrderStatus.PARTIAL) PendingOrderStatus.PARTIAL else PendingOrderStatus.PENDING,
        itemCount = itemCount,
        totalAmountLabel = "₹${totalAmount.formatAmount()}",
    )

    /**
     * due is null when the status map has no bill for this invoice, and then both dueLabel and
     * dueState stay null.
     */
    private fun InvoiceEntity.toUiState(due: SettlementEngine.OpenBill?) = RecentInvoiceUiState(
        id = id,
        invoiceNumber = invoiceNumber,
        dateLabel = RegisterDateUtils.formatDate(timestamp),
        totalAmountLabel = "₹${grandTotal.formatAmount()}",
        dueLabel = due?.let { dueLabel(it) },
        dueState = due?.dueState,
    )

    /**
     * Amounts are rounded half-up to whole units in the device locale. For example, 1249.5 becomes
     * "1250".
     */
    private fun Double.formatAmount(): String = java.lang.String.format(Locale.getDefault(), "%.0f", this)

    private companion object {
        // This caps how many recent sales invoices the screen requests.
        const val RECENT_INVOICE_LIMIT = 10
    }
}
