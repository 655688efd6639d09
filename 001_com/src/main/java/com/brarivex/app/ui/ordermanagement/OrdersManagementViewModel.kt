/*
 * Drives the orders-management screen by merging a locally edited UI state with repository flows
 * for open orders, order history and van delivery states into one StateFlow the screen observes.
 * User actions come through onEvent, which either edits the local state directly or starts a
 * coroutine that reads repositories and writes the result back into it. One-off messages such as
 * snackbars travel through a buffered channel rather than through the state. Order detail and
 * invoice detail load separately, and each has its own loading flag and guard against stale
 * results.
 */
package com.brarivex.app.ui.ordermanagement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.database.dao.OrderManagementRow
import com.brarivex.app.repository.OrderManagementRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.ShortCloseResult
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.sync.NetworkChecker
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.InvoiceLineItem
import com.brarivex.app.ui.common.buildOrderItemLine
import com.brarivex.app.ui.common.dueLabel
import com.brarivex.app.ui.common.formatQty
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.usecase.ReprintInvoiceUseCase
import com.brarivex.app.utils.reportDataIntegrityIssue

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrdersManagementViewModel(
    private val repository: OrderManagementRepository,
    private val networkChecker: NetworkChecker,
    private val navigator: DesktopNavigator,
    private val reprintInvoice: ReprintInvoiceUseCase,
    private val vanLoadRepository: VanLoadRepository,
    private val paymentAllocationRepository: PaymentAllocationRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrdersManagementUiState())
    /**
     * Buffered, so sends from emitEffect do not wait for a collector; receiveAsFlow hands each
     * effect to a single collector only.
     */
    private val _effects = Channel<OrdersManagementEffect>(Channel.BUFFERED)
    val effects: Flow<OrdersManagementEffect> = _effects.receiveAsFlow()

    /**
     * Holds the latest invoice-detail load so that a newer load or closing the panel can cancel it
     * before it writes stale data.
     */
    private var invoiceJob: Job? = null

    /**
     * Recomputes on every emission of any of the four sources, and the chips are built from the
     * unfiltered open list. Because of WhileSubscribed(5_000), upstream collection stops five
     * seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<OrdersManagementUiState> = combine(
        _uiState,
        repository.observeOpenOrders(),
        repository.observeOrderHistory(),
        vanLoadRepository.observeDeliveryStates(),
    ) { ui, open, history, deliveryStates ->
        val routeChips = open.mapNotNull { row -> row.routeId?.let { it to (row.routeName ?: it) } }
            .distinct()
            .sortedBy { it.second.lowercase() }
            .map { (id, name) -> OrderFilterChip(id, name, id in ui.selectedRouteIds) }
        // Chips are deduplicated and sorted by name ignoring case, and a chip shows as selected
        // when its id is in the current selection.
        val salesmanChips = open.map { it.employeeId to it.salesmanName }
            .distinct()
            .sortedBy { it.second.lowercase() }
            .map { (id, name) -> OrderFilterChip(id, name, id in ui.selectedSalesmanIds) }
        // An empty selection means that dimension is not filtered, and both conditions must hold.
        // For example, with routes {R1} and no salesmen selected, only R1 rows remain, and rows
        // with a null routeId drop out.
        val filteredOpen = open.filter { row ->
            (ui.selectedRouteIds.isEmpty() || row.routeId in ui.selectedRouteIds) &&
                (ui.selectedSalesmanIds.isEmpty() || row.employeeId in ui.selectedSalesmanIds)
        }
        ui.copy(
            openOrders = filteredOpen,
            history = history,
            isOnline = networkChecker.isConnected(),
            routeFilters = routeChips,
            salesmanFilters = salesmanChips,
            detail = ui.detail?.copy(
                linkedInvoices = ui.detail.linkedInvoices.map { inv ->
                    inv.copy(deliveryState = deliveryStates[inv.id])
                },
            ),
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), OrdersManagementUiState())

    fun onEvent(action: OrdersManagementUiAction) {
        when (action) {
            is OrdersManagementUiAction.SelectTab -> _uiState.update {
                // Switching tabs closes the order detail but leaves any open invoice panel as it
                // is.
                it.copy(selectedTab = action.tab, selectedOrderId = null, detail = null, isDetailLoading = false)
            }
            is OrdersManagementUiAction.ToggleRouteFilter -> _uiState.update {
                it.copy(selectedRouteIds = it.selectedRouteIds.toggle(action.routeId))
            }
            is OrdersManagementUiAction.ToggleSalesmanFilter -> _uiState.update {
                it.copy(selectedSalesmanIds = it.selectedSalesmanIds.toggle(action.employeeId))
            }
            OrdersManagementUiAction.ClearFilters -> _uiState.update {
                it.copy(selectedRouteIds = emptySet(), selectedSalesmanIds = emptySet())
            }
            is OrdersManagementUiAction.RequestShortClose -> _uiState.update {
                it.copy(confirmCloseOrderId = action.orderId)
            }
            OrdersManagementUiAction.CancelShortClose -> _uiState.update {
                it.copy(confirmCloseOrderId = null)
            }
            OrdersManagementUiAction.ConfirmShortClose -> {
                // Nothing happens if no order is awaiting confirmation. The id is read and the
                // dialog is cleared before the coroutine starts, so a repeated confirm finds null
                // and returns.
                val orderId = _uiState.value.confirmCloseOrderId ?: return
                _uiState.update { it.copy(confirmCloseOrderId = null, isShortClosing = true) }
                viewModelScope.launch {
                    val result = repository.shortCloseOrder(orderId)
                    // The status name is lowercased, then its first letter is capitalised, so
                    // PARTIAL is shown as "Partial".
                    val message = when (result) {
                        is ShortCloseResult.Success -> "Order closed — status updated to ${
                            result.newStatus.name.lowercase().replaceFirstChar { it.uppercase() }
                        }"
                        is ShortCloseResult.Error -> "Failed: ${result.message}"
                    }
                    _uiState.update { it.copy(isShortClosing = false) }
                    emitEffect(OrdersManagementEffect.ShowSnackbar(message))
                }
            }
            is OrdersManagementUiAction.OpenOrderClicked ->
                navigator.billOrders(listOf(action.orderId))
            is OrdersManagementUiAction.BillAllForCustomer -> {
                // This reads the filtered open list, so only the customer's orders that pass the
                // current route and salesman filters are billed.
                val ids = uiState.value.openOrders
                    .filter { it.partyId == action.partyId }
                    .map { it.id }
                if (ids.isNotEmpty()) navigator.billOrders(ids)
            }
            is OrdersManagementUiAction.OpenOrderDetailsClicked -> loadDetail(action.orderId)
            is OrdersManagementUiAction.HistoryOrderClicked -> loadDetail(action.orderId)
            is OrdersManagementUiAction.LinkedInvoiceClicked -> loadInvoiceDetail(action.invoiceId)
            is OrdersManagementUiAction.PrintInvoice -> {
                viewModelScope.launch {
                    // reprintInvoice returns a Result, and both outcomes end up as a snackbar.
                    val result = reprintInvoice(action.invoiceId)
                    val message = result.fold(
                        onSuccess = { "Invoice sent to printer ✓" },
                        onFailure = { t -> "Print failed: ${t.message}" }
                    )
                    emitEffect(OrdersManagementEffect.ShowSnackbar(message))
                }
            }
            OrdersManagementUiAction.CloseInvoiceDetail -> {
                // The running load is cancelled so that it cannot repopulate the panel after it is
                // cleared.
                invoiceJob?.cancel()
                _uiState.update {
                    it.copy(invoiceDetail = null, isInvoiceLoading = false)
                }
            }
            OrdersManagementUiAction.CloseDetail -> _uiState.update {
                it.copy(selectedOrderId = null, detail = null, isDetailLoading = false)
            }
        }
    }

    private fun loadInvoiceDetail(invoiceId: String) {
        // The party name is captured before launching; it is empty when no order detail is loaded.
        val orderPartyName = uiState.value.detail?.partyName.orEmpty()
        // Show the loading state before fetching the invoice
        _uiState.update { it.copy(invoiceDetail = null, isInvoiceLoading = true) }
        // Cancelling the previous job makes the last clicked invoice win when clicks come quickly.
        invoiceJob?.cancel()
        invoiceJob = viewModelScope.launch {
            val invoice = repository.getInvoiceById(invoiceId)
            // When the invoice is missing, the loading flag is reset and the panel stays null.
            if (invoice == null) {
                _uiState.update { it.copy(isInvoiceLoading = false) }
                emitEffect(OrdersManagementEffect.ShowSnackbar("Invoice not found"))
                return@launch
            }
            val lines = repository.getInvoiceLines(invoiceId).map { joined ->
                if (joined.itemName == null || joined.batchNum == null) {
                    reportDataIntegrityIssue(
                        "invoice $invoiceId line ${joined.line.id}: missing item/batch for batchId=${joined.line.batchId}",
                    )
                }
                InvoiceLineItem(
                    itemName = joined.itemName ?: "Unknown Item",
                    batchNumber = joined.batchNum ?: "—",
                    quantity = joined.line.quantity,
                    uom = joined.line.uom.displayName,
                    rate = joined.line.rate,
                    taxPercent = joined.line.taxPercent,
                    lineTotal = joined.line.lineTotal,
                )
            }
            _uiState.update {
                it.copy(
                    isInvoiceLoading = false,
                    invoiceDetail = InvoicePanelData(
                        invoice = invoice,
                        customerName = orderPartyName,
                        lines = lines,
                    ),
                )
            }
        }
    }

    /**
     * Looks the order up in the current filtered open list plus history and does nothing if it is
     * absent. It sets selectedOrderId before loading, and the final update only applies while that
     * id is still selected.
     */
    private fun loadDetail(orderId: String) {
        val state = uiState.value
        val row: OrderManagementRow = (state.openOrders + state.history)
            .firstOrNull { it.id == orderId } ?: return
        // Only PENDING and PARTIAL orders count as open; this picks the quantity wording and
        // whether the order can be billed.
        val isOpenOrder = row.status == OrderStatus.PENDING ||
            row.status == OrderStatus.PARTIAL
        _uiState.update { it.copy(selectedOrderId = orderId, detail = null, isDetailLoading = true) }
        viewModelScope.launch {
            val deliveryByOrderItem = repository.getDeliveryByOrderItem(orderId)
            val lines = repository.getOrderItems(orderId)
            val itemUis = lines.map { line ->
                val billedQty = line.fulfilledBaseQty.toDouble() / line.uomConversion.toDouble()
                val uomLabel = line.uom.displayName
                val qtyDisplay = if (isOpenOrder) {
                    "${formatQty(line.quantity - billedQty)} of ${line.quantity} $uomLabel to bill"
                } else {
                    "Billed ${formatQty(billedQty)} / ${line.quantity} $uomLabel"
                }
                // An order item with no deliveries gets an empty list.
                val deliveries = deliveryByOrderItem[line.id].orEmpty()
                val delivery = buildOrderItemLine(
                    line,
                    deliveries,
                    showFulfilled = false,
                )
                OrderDetailItemUi(
                    itemName = line.itemName,
                    qtyText = qtyDisplay,
                    rateLabel = "₹${"%.2f".format(line.rate)}",
                    deliveredText = delivery.deliveredLabel?.let { "Delivered $it" },
                    shortfallText = delivery.shortfallLabel,
                    bills = delivery.bills,
                )
            }
            // All bill statuses are fetched once and looked up by invoice id; an invoice without a
            // status gets a null due label and due state.
            val dueByInvoice = paymentAllocationRepository.getBillStatuses()
            val invoiceUis = repository.getLinkedInvoices(orderId).map { inv ->
                val bill = dueByInvoice[inv.id]
                // deliveryState is left unset here because the combine in uiState fills it in.
                LinkedInvoiceUi(
                    id = inv.id,
                    invoiceNumber = inv.invoiceNumber,
                    dateLabel = RegisterDateUtils.formatDate(inv.timestamp),
                    amountLabel = "₹${"%.2f".format(inv.grandTotal)}",
                    dueLabel = bill?.let { dueLabel(it) },
                    dueState = bill?.dueState,
                )
            }
            _uiState.update { current ->
                if (current.selectedOrderId != orderId) return@update current
                current.copy(
                    isDetailLoading = false,
                    detail = OrderDetailUi(
                        orderId = orderId,
                        partyName = row.partyName,
                        salesmanName = row.salesmanName,
                        status = row.status,
                        items = itemUis,
                        linkedInvoices = invoiceUis,
                        canBill = isOpenOrder,
                        reopenedByLateInvoice = row.reopenedByLateInvoiceAt != null,
                        overBilled = row.overBilledAt != null,
                    ),
                )
            }
        }
    }

    /**
     * Sends from a new coroutine so that callers never suspend.
     */
    private fun emitEffect(effect: OrdersManagementEffect): Job =
        viewModelScope.launch { _effects.send(effect) }
}

/**
 * Adds the id if it is absent and removes it if present. For example, {A, B} toggled with B gives
 * {A}, and toggled with C gives {A, B, C}.
 */
private fun Set<String>.toggle(id: String): Set<String> =
    if (id in this) this - id else this + id
