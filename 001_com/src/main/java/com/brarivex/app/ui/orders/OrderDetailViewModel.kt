/*
 * Builds the detail screen state for one order. On creation it loads the order's items, its linked
 * invoices and its per-item delivery data in parallel, then reads bill statuses and puts
 * everything into one OrderDetailsUiState. Header fields come from the summary it was given. The
 * loaded state is kept private and exposed through a combined flow that overlays each invoice's
 * live delivery state, so delivery changes show up without a reload.
 */
package com.brarivex.app.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.ui.common.buildOrderItemLine
import com.brarivex.app.ui.common.dueLabel
import com.brarivex.app.ui.customer.LinkedInvoiceUiState
import com.brarivex.app.ui.customer.OrderDetailsUiState
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The summary's orderId keys every repository query, and its fields fill the header without being
 * fetched again.
 */
class OrderDetailViewModel(
    private val summary: OrderSummaryUiState,
    private val orderRepository: OrderRepository,
    private val invoiceRepository: InvoiceRepository,
    private val vanLoadRepository: VanLoadRepository,
    private val paymentAllocationRepository: PaymentAllocationRepository
) : ViewModel() {

    /**
     * Stays null until the init coroutine finishes, and the combine passes null through, so
     * details emits null while loading.
     */
    private val _details = MutableStateFlow<OrderDetailsUiState?>(null)

    // Loaded details with each linked invoice's live delivery state merged in.
    val details: StateFlow<OrderDetailsUiState?> = combine(
        _details,
        vanLoadRepository.observeDeliveryStates()
    ) { detailState, stateMap ->
        detailState?.copy(
            linkedInvoices = detailState.linkedInvoices.map { linkedInvoiceState ->
                linkedInvoiceState.copy(deliveryState = stateMap[linkedInvoiceState.id])
            }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    init {
        // The three async children share this launch, so an exception in any of them cancels the
        // whole load and _details is never set.
        viewModelScope.launch {
            val itemsDeferred = async { orderRepository.getOrderItemsWithNames(summary.orderId) }
            val invoicesDeferred = async { invoiceRepository.getInvoicesForOrder(summary.orderId) }
            val deliveryDeferred = async { orderRepository.getDeliveryByOrderItem(summary.orderId) }

            val items = itemsDeferred.await()
            val deliveryByOrderItem = deliveryDeferred.await()
            val invoices = invoicesDeferred.await()
            // Fetched only after the three awaits finish. The map is keyed by invoice id, and an
            // invoice with no entry gets a null dueLabel and dueState.
            val dueByInvoice = paymentAllocationRepository.getBillStatuses()

            val linkedInvoiceUi = invoices.map {
                val due = dueByInvoice[it.id]
                LinkedInvoiceUiState(
                    id = it.id,
                    invoiceNumber = it.invoiceNumber,
                    dueLabel = due?.let { status -> dueLabel(status) },
                    dueState = due?.dueState
                )
            }

            // Items with no delivery entry get an empty bill list, and fulfilled quantities are
            // shown only when the order status is PARTIAL.
            _details.value = OrderDetailsUiState(
                partyName = summary.partyName,
                dateLabel = summary.timeLabel,
                status = summary.status,
                syncStatus = summary.syncStatus,
                totalAmountLabel = summary.grandTotalLabel,
                items = items.map { item ->
                    buildOrderItemLine(
                        item = item,
                        bills = deliveryByOrderItem[item.id].orEmpty(),
                        showFulfilled = summary.status == OrderStatus.PARTIAL
                    )
                },
                linkedInvoices = linkedInvoiceUi,
                canEdit = summary.canEdit,
                canCancel = summary.canCancel
            )
        }
    }
}
