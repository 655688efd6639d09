/*
 * Builds the display list of a party's sales invoices, each joined with its payment status, and
 * turns screen actions into one-time navigation effects. The invoice list is held in a StateFlow.
 * Effects go out through a buffered channel read as a flow, so each effect is received by only one
 * collector.
 */
package com.brarivex.app.ui.customer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.dueLabel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.Locale

class AllInvoicesViewModel(
    partyId: String,
    invoiceRepository: InvoiceRepository,
    paymentAllocationRepository: PaymentAllocationRepository,
) : ViewModel() {
    /**
     * BUFFERED lets send return without waiting for a collector until the buffer fills.
     */
    private val _effects = Channel<AllInvoicesEffect>(Channel.BUFFERED)
    val effects: Flow<AllInvoicesEffect> = _effects.receiveAsFlow()

    /**
     * combine emits again whenever either source emits, and the list stays empty until both have
     * emitted; WhileSubscribed(5_000) keeps the upstream running for five seconds after the last
     * collector stops.
     */
    val invoices: StateFlow<List<RecentInvoiceUiState>> = combine(
        invoiceRepository.getAllSalesInvoicesForParty(partyId),
        paymentAllocationRepository.observeBillStatuses(),
    ) { entities, paymentByInvoice ->
        entities.map { entity ->
            val payment = paymentByInvoice[entity.id]
            // Invoices with no entry in the status map get null dueLabel and dueState; the total
            // is rounded to whole rupees with no grouping, so 1234.5 becomes "₹1235".
            RecentInvoiceUiState(
                id = entity.id,
                invoiceNumber = entity.invoiceNumber,
                dateLabel = RegisterDateUtils.formatDate(entity.timestamp),
                totalAmountLabel = "₹${String.format(Locale.getDefault(), "%.0f", entity.grandTotal)}",
                dueLabel = payment?.let { dueLabel(it) },
                dueState = payment?.dueState,
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun onEvent(action: AllInvoicesUiAction) {
        when (action) {
            AllInvoicesUiAction.NavigateBack -> emitEffect(AllInvoicesEffect.NavigateBack)
            is AllInvoicesUiAction.ViewInvoice -> emitEffect(
                AllInvoicesEffect.NavigateToInvoiceDetails(action.invoiceId)
            )
            AllInvoicesUiAction.BackFromInvoice -> emitEffect(AllInvoicesEffect.PopBack)
        }
    }

    /**
     * Sending from a launched coroutine lets onEvent stay non-suspending.
     */
    private fun emitEffect(effect: AllInvoicesEffect) = viewModelScope.launch {
        _effects.send(effect)
    }
}
