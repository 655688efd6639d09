package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.credit.CreditLimitPolicy
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.dao.OrderManagementRow
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.pricing.PricingEngine
import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.ReceiptData
import com.brarivex.app.printing.ReceiptLine
import com.brarivex.app.printing.ReceiptRebateLine
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.LineDiscountPrefill
import com.brarivex.app.repository.RebateToApply
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.acceptedAmountEdit
import com.brarivex.app.ui.common.companyProfileIssues
import com.brarivex.app.ui.common.companyProfileSaveError
import com.brarivex.app.ui.common.filterByName
import com.brarivex.app.ui.common.parseDiscountInput
import com.brarivex.app.ui.common.resolveDiscountAmount
import com.brarivex.app.ui.common.searchByName
import com.brarivex.app.ui.common.toIndianWords
import com.brarivex.app.ui.common.todayAsDdMmYy
import com.brarivex.app.utils.UomOption
import com.brarivex.app.utils.availableUomOptions
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Groups the billing screen's state types as nested classes. As a ViewModel, an instance outlives
 * configuration changes such as rotation. InternalState defaults describe an empty screen: no
 * customer, one blank line, document type TAX_INVOICE and payment mode CASH. The amount received is held as
 * a String, not a number. Available stock in ItemBatchInfo and the short quantity in OrderLineFill
 * are whole base units (Int), while batch prices and costs, and rebate values and quantities, are
 * Double.
 */
/**
 * Builds printable receipts from persisted invoices and evaluates the credit-limit position of the
 * bill being edited.
 */
// Coroutine-driven work that loads party hints, applies item selections and
// re-resolves slab pools and rate breakdowns for billing rows.
class BillingViewModel(
    private val billingRepository: BillingRepository,
    internal val schemeRepository: SchemeRepository,
    private val printService: InvoicePrintService,
    internal val navigator: DesktopNavigator,
    private val sessionProvider: SessionProvider,
    private val documentNumbers: DocumentNumberRepository,
) : ViewModel() {


    /**
     * Default values are evaluated each time an instance is built without them, so invoiceDate is
     * taken when the state is created. copy() keeps the existing date rather than refreshing it. A
     * new bill starts with one blank row, requires delivery, takes payment in cash and is a tax
     * invoice.
     */
    internal data class InternalState(
        val customers: List<CustomerOption> = emptyList(),
        val items: List<BillingItemOption> = emptyList(),
        val selectedCustomer: CustomerOption? = null,
        val customerQuery: String = "",
        val invoiceDate: String = todayAsDdMmYy(),
        /** State code of the company. Empty when not yet configured. */
        val companyStateCode: String = "",
        /** State code of the selected customer. Empty until a customer is selected. */
        val customerStateCode: String = "",
        /** Issues found in the company profile. Empty when there are none. */
        val companyProfileIssues: List<String> = emptyList(),
        val lines: List<BillingRowState> = listOf(BillingRowState.empty()),
        val focusRowId: String? = null,
        val saveMessage: String? = null,
        val isSaving: Boolean = false,
        /** True when the credit-limit confirmation dialog is shown. */
        val showCreditLimitConfirm: Boolean = false,
        /** True when the Field Order picker modal overlay is visible. */
        val showFieldOrderModal: Boolean = false,
        /** Field Orders offered for selection in the modal. */
        val pendingFieldOrders: List<OrderManagementRow> = emptyList(),
        /** Ids of the Field Orders pulled into this bill. */
        val sourceOrderIds: List<String> = emptyList(),
        /** Whether the invoice goes through delivery. */
        val requiresDelivery: Boolean = true,
        /** Raw text of the amount the customer paid now. */
        val amountReceivedText: String = "",
        /** Which mode the received amount was paid in. */
        val receivedPaymentMode: PaymentMode = PaymentMode.CASH,
        /** Order item rows loaded for the selected Field Orders. */
        val loadedOrderItems: List<OrderItemWithName> = emptyList(),
        /** Rebates from the scheme engine for the current rows. */
        val liveRebates: List<RebateToApply> = emptyList(),
        /** Type of document being produced. */
        val documentType: BillingDocumentType = BillingDocumentType.TAX_INVOICE,
        /** Invoice types used recently. */
        val recentSaleTypes: List<InvoiceType> = emptyList(),
    )

    /**
     * Every field starts at its default, so a fresh screen has no customer selected, one empty
     * line and today's date.
     */
    internal val _state = MutableStateFlow(InternalState())


    // Sale value and quantity per item for one party, used to work out rebates.
    internal data class RebateInput(
        val partyId: String,
        val channel: CustomerChannel,
        val valueByItem: Map<String, Double>,
        val qtyByItem: Map<String, Double>
    )

    // Stock, pricing and tax details of an item's batch, given per base unit.
    private data class ItemBatchInfo(
        val batchId: String,
        val batchNumber: String,
        val availableBaseStock: Int,
        val costPerBase: Double,
        val turPerBase: Double,
        val layer1DiscValue: Double,
        val layer1DiscMode: DiscountMode,
        val mrpPerBase: Double,
        val taxPercent: Double,
        val cessPercentage: Double,
        val hsnCode: String,
        val baseUom: Uom,
        val uomOptions: List<UomOption>
    )

    // Billing rows built from an order line, with the quantity (in base units) that stock could not cover.
    private data class OrderLineFill(
        val rows: List<BillingRowState>,
        val shortBase: Int,
        val itemName: String,
        val orderUom: Uom,
        val orderConv: Int,
        val baseUom: Uom
    )



    init {
        // Catalogue: customers, items and stock kept in sync with the repository.
        viewModelScope.launch {
            combine(
                billingRepository.getActiveCustomers(),
                billingRepository.getActiveItems(),
                billingRepository.observeStockByItem(),
                BillingStateCombiner(),
            )
                // combine emits only after all three sources have emitted once, so loading
                // ends with a full catalogue.
                .collect(BillingStateCollector(this@BillingViewModel))
        }

        // Company origin state as a two-digit code, plus missing profile fields, kept current as the company is saved.
        viewModelScope.launch {
            billingRepository.observeCompany().collect { company ->
                // A null company or state gives an empty code; state 7 becomes "07".
                val code = company?.state?.code?.toString()?.padStart(2, '0') ?: ""
                _state.update {
                    it.copy(companyStateCode = code, companyProfileIssues = companyProfileIssues(company))
                }
                // Rows priced before the code was loaded or changed are recomputed with it.
                recalculateAllRows()
            }
        }

        viewModelScope.launch {
            billingRepository.observeOpenOrders().collect(BillingOrdersCollector(this@BillingViewModel))
        }

        // Orders handed over from elsewhere in the app to be billed here.
        viewModelScope.launch {
            navigator.pendingOrdersToBill
                .filterNotNull()
                .filterNot { it.isEmpty() }
                .collect { orders -> billFromOrders(orders) }
        }

        // Re-evaluate rebates whenever the customer or the billed items change.
        viewModelScope.launch {
            // distinctUntilChanged skips refreshes when unrelated fields change, and collectLatest
            // cancels a running refresh once newer input arrives.
            _state
                .map { rebateInputOf(it) }
                .distinctUntilChanged()
                .collectLatest { input -> refreshRebates(input) }
        }
    }

    /**
     * The initial value is mapped from the current internal state, so subscribers never see an
     * empty placeholder; upstream mapping stops 5 seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<BillingUiState> = _state
        .map { mapToUiState(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), mapToUiState(_state.value))

    /** Per-item taxable value and base-unit quantity for the selected customer, or null without one. */
    internal fun rebateInputOf(state: InternalState): RebateInput? {
        val customer = state.selectedCustomer ?: return null
        val valueByItem = HashMap<String, Double>()
        val qtyByItem = HashMap<String, Double>()
        state.lines.forEach { row ->
            val itemId = row.selectedItem?.id ?: return@forEach
            // Rows of the same item are summed; an unparseable amount counts as zero.
            valueByItem[itemId] = (valueByItem[itemId] ?: 0.0) + (row.taxableAmount.toDoubleOrNull() ?: 0.0)
            // A non-integer quantity counts as zero; 3 units at conversion 12 give 36 base units.
            val qtyBase = (row.quantity.toIntOrNull() ?: 0) * row.uomConversion
            qtyByItem[itemId] = (qtyByItem[itemId] ?: 0.0) + qtyBase
        }
        return RebateInput(customer.id, customer.channel, valueByItem, qtyByItem)
    }

    /** Loads orders handed over by the navigator once they show among the open orders. */
    private suspend fun billFromOrders(orderIds: List<String>) =
        showingLoadFailure("Failed to load field order") { BillingOrderIdsCollector(this).emit(orderIds) }

    /** Recomputes the live target rebates for [input]; a null input clears them. */
    private suspend fun refreshRebates(input: RebateInput?) = BillingRebateUpdater(this).invoke(input)



    fun onEvent(action: BillingUiAction) {
        when (action) {
            is BillingUiAction.OnCustomerQueryUpdated -> _state.update {
                // Typing a new query drops the selected customer and everything derived from it,
                // so a stale state code or order list never stays attached to edited text.
                it.copy(
                    customerQuery = action.query,
                    selectedCustomer = null,
                    customerStateCode = "",
                    sourceOrderIds = emptyList(),
                    loadedOrderItems = emptyList(),
                )
            }
            is BillingUiAction.OnCustomerSelected -> {
                // The state code comes from the GSTIN, or the party's state without one, before the
                // update, so it is stored together with the customer in a single state change.
                val stateCode = customerStateCode(action.customer)
                _state.update {
                    it.copy(
                        selectedCustomer = action.customer,
                        customerQuery = action.customer.name,
                        customerStateCode = stateCode,
                    )
                }
                // Runs after the new customer is stored; lines are re-resolved for that customer's
                // channel.
                reresolveLinesForChannel(action.customer.channel)
                loadDocumentTypeHint(action.customer.id)
            }
            is BillingUiAction.OnItemQueryUpdated -> updateLine(action.lineId) { row ->
                row.onEventQueryUpdated(action)
            }
            is BillingUiAction.OnItemSelected -> onItemSelected(action.lineId, action.item)
            is BillingUiAction.OnQuantityUpdated -> {
                // Quantity and UOM edits also re-resolve the slab pool, because both change how
                // much of an item the bill holds; rate and discount edits only recalculate the
                // row.
                updateLine(action.lineId) { row -> row.onEventQuantityUpdated(action, this) }
                recalculateRow(action.lineId)
                reresolveSlabPoolForLine(action.lineId)
            }
            is BillingUiAction.OnRateUpdated -> {
                // Marks the rate as user-entered, so later recalculation can tell it apart from a
                // looked-up rate.
                updateLine(action.lineId) { row -> row.onEventRateUpdated(action) }
                recalculateRow(action.lineId)
            }
            is BillingUiAction.OnUomSelected -> {
                updateLine(action.lineId) { row -> row.onEventUomSelected(action, this) }
                recalculateRow(action.lineId)
                reresolveSlabPoolForLine(action.lineId)
            }
            is BillingUiAction.OnDiscountUpdated -> {
                // A trailing % switches the row to percent; otherwise the value is an amount. The
                // discount counts as typed by hand from here on.
                val (value, mode) = parseDiscountInput(action.discount)
                updateLine(action.lineId) { row -> onEventDiscountValue(value, mode, row) }
                recalculateRow(action.lineId)
            }
            is BillingUiAction.OnDiscountModeChanged -> {
                updateLine(action.lineId) { row -> onEventDiscountMode(action, row) }
                recalculateRow(action.lineId)
            }
            is BillingUiAction.RemoveLine -> {
                // Capture the removed row's item so its slab-pool status can be recomputed against
                // the remaining lines.
                val removedItemId = _state.value.lines.first { it.id == action.lineId }.selectedItem?.id
                // The bill never drops to zero rows: removing the only row leaves one fresh empty
                // row.
                _state.update { state ->
                    val next = state.lines.filterNot { it.id == action.lineId }
                    state.copy(lines = next.ifEmpty { listOf(BillingRowState.empty()) })
                }
                // Only a row with a selected item can affect a slab pool.
                removedItemId?.let { reresolveSlabPoolForItem(it) }
            }
            BillingUiAction.AddLine -> {
                val newRow = BillingRowState.empty()
                _state.update { it.copy(lines = it.lines + newRow, focusRowId = newRow.id) }
            }
            BillingUiAction.SaveBilling -> saveInvoice(forceSaveOverCreditLimit = false)
            /**
             * The acting user confirmed the credit-limit breach: hide the prompt and run the save
             * again with the override applied.
             */
            BillingUiAction.ConfirmSaveOverCreditLimit -> {
                _state.update { it.copy(showCreditLimitConfirm = false) }
                saveInvoice(forceSaveOverCreditLimit = true)
            }
            /** The acting user cancelled the confirmation — dismiss the prompt without saving. */
            BillingUiAction.DismissCreditLimitConfirm ->
                _state.update { it.copy(showCreditLimitConfirm = false) }
            is BillingUiAction.SetRequiresDelivery -> _state.update {
                it.copy(requiresDelivery = action.requiresDelivery)
            }
            /** Document Type selection; clears any message and recalculates every existing row. */
            is BillingUiAction.SetDocumentType -> {
                _state.update { it.copy(documentType = action.documentType, saveMessage = null) }
                recalculateAllRows()
            }
            /** Edit of the Amount Received entry. */
            is BillingUiAction.SetAmountReceived -> _state.update {
                it.copy(amountReceivedText = acceptedAmountEdit(it.amountReceivedText, action.text))
            }
            /** The payment mode selected in the payment block. */
            is BillingUiAction.SetReceivedPaymentMode -> _state.update {
                it.copy(receivedPaymentMode = action.mode)
            }
            BillingUiAction.DismissMessage -> _state.update { it.copy(saveMessage = null) }
            is BillingUiAction.FocusNextRow -> _state.update { state ->
                val idx = state.lines.indexOfFirst { it.id == action.lineId }
                // If the id is missing, idx is -1 and the first row gets focus; on the last row,
                // state is unchanged.
                val next = state.lines.getOrNull(idx + 1)
                if (next != null) state.copy(focusRowId = next.id) else state
            }
            is BillingUiAction.AcknowledgeFocus -> _state.update {
                // Clears focus only if it still points at this row, so a late acknowledgement
                // cannot cancel a newer focus request.
                if (it.focusRowId == action.lineId) it.copy(focusRowId = null) else it
            }
            BillingUiAction.RequestFocusLastRow -> _state.update { state ->
                val last = state.lines.last()
                // A filled last row gets a new empty row after it; an unfilled one is reused.
                if (last.isFilled) {
                    val fresh = BillingRowState.empty()
                    state.copy(lines = state.lines + fresh, focusRowId = fresh.id)
                } else {
                    state.copy(focusRowId = last.id)
                }
            }
            BillingUiAction.RequestFocusFirstRow -> _state.update { state ->
                state.copy(focusRowId = state.lines.firstOrNull()?.id)
            }
            BillingUiAction.LoadFieldOrderClicked -> _state.update { it.copy(showFieldOrderModal = true) }
            BillingUiAction.DismissFieldOrderModal -> _state.update { it.copy(showFieldOrderModal = false) }
            is BillingUiAction.FieldOrderSelected -> {
                // Runs in viewModelScope, so loading is cancelled when the ViewModel is cleared.
                viewModelScope.launch {
                    showingLoadFailure("Failed to load field order") { loadOrdersIntoBill(listOf(action.orderId)) }
                }
            }
            is BillingUiAction.ConsolidateOrdersForCustomer ->
                onConsolidateOrders(action.partyId)
        }
    }



    /**
     * Resets the bill to show [message], keeping the loaded customers, items, company state and
     * pending field orders.
     */
    private fun InternalState.nextBill(message: String) = InternalState(
        customers = customers,
        items = items,
        invoiceDate = todayAsDdMmYy(),
        companyStateCode = companyStateCode,
        saveMessage = message,
        pendingFieldOrders = pendingFieldOrders
    )

    // Loads every pending field order of the given party into the bill.
    private fun onConsolidateOrders(partyId: String) {
        viewModelScope.launch {
            showingLoadFailure("Failed to load field orders") {
                // Reads the state snapshot current when the coroutine starts.
                val ids = _state.value.pendingFieldOrders
                    .filter { it.partyId == partyId }
                    .map { it.id }
                // A party with no pending orders throws IllegalArgumentException here, shown as the
                // message, so loadOrdersIntoBill only receives non-empty lists.
                require(ids.isNotEmpty()) { "No open orders found for party $partyId" }
                loadOrdersIntoBill(ids)
            }
        }
    }

    /** Runs a field-order [load]; a failure shows as the save message instead of escaping the scope. */
    private suspend fun showingLoadFailure(fallback: String, load: suspend () -> Unit) {
        try {
            load()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            _state.update { it.copy(saveMessage = e.message ?: fallback) }
        }
    }



    suspend fun loadOrdersIntoBill(orderIds: List<String>) {
        // --- 1. Gather all order items across selected orders ---
        val allOrderItems = orderIds.flatMap { id ->
            billingRepository.getOrderItemsForBilling(id)
        }
        if (allOrderItems.isEmpty()) {
            throw IllegalStateException(
                "Orders $orderIds have no items — cannot bill an empty order"
            )
        }

        // --- 2. Resolve the party from the first order ---
        val firstOrderId = orderIds.first()
        // Throws if the first order is absent from pendingFieldOrders. An empty orderIds never
        // gets here because the empty check above throws first.
        val orderRow: OrderManagementRow = _state.value.pendingFieldOrders
            .first { it.id == firstOrderId }

        val partyId = orderRow.partyId

        val party: PartyEntity = billingRepository.getPartyById(partyId)
            ?: throw IllegalArgumentException("Party $partyId not found")

        // An inactive party is reported through state and the method returns, whereas a missing
        // party throws.
        if (!party.isActive) {
            _state.update {
                it.copy(
                    saveMessage = "${party.name} is not active — " +
                            "reactivate the customer before billing this order"
                )
            }
            return
        }

        val channel = party.channel

        // --- 3. Build order line rows with pooled stock ---
        // Map of itemId -> base qty that can be billed: the remaining need, capped by available stock
        val itemGroups = allOrderItems.groupBy { it.itemId }
        val pooledBaseByItem = mutableMapOf<String, Double>()

        for ((itemId, items) in itemGroups) {
            // Lines already fulfilled beyond their ordered quantity count as zero, so they never
            // reduce what other lines of the same item still need. For example, quantity 2 ×
            // conversion 12 with 30 fulfilled gives −6, which becomes 0.
            val totalBaseNeeded = items.sumOf { oi ->
                (oi.quantity * oi.uomConversion - oi.fulfilledBaseQty).coerceAtLeast(0)
            }
            val availableBatches = billingRepository.getAvailableBatches(itemId)
            val totalAvailable = availableBatches.sumOf { it.currentStockBase }
            // The pool is capped at the smaller of need and stock. For example, needing 10 base
            // units with 6 in stock pools 6.
            pooledBaseByItem[itemId] = minOf(totalBaseNeeded, totalAvailable).toDouble()
        }

        // Allocate units across rows for each item
        val itemUnitsConsumed = mutableMapOf<String, Int>() // itemId -> units already allocated

        // itemUnitsConsumed is shared across all rows, so earlier rows of an item draw from its
        // pool first and order matters. Every itemId was grouped above, so the pooled lookup
        // always finds a value.
        val fills = allOrderItems.map { oi ->
            val totalPooledAvailableBase = requireNotNull(pooledBaseByItem[oi.itemId]) {
                "Pooled base not found for item ${oi.itemId}"
            }
            buildOrderLineRows(oi, channel, itemUnitsConsumed, totalPooledAvailableBase)
        }

        val orderLineRows = fills.flatMap { it.rows }

        val shortageNotice = buildShortageNotice(fills)

        // When nothing could be filled, the shortage notice is preferred over the generic message.
        if (orderLineRows.isEmpty()) {
            _state.update {
                it.copy(
                    saveMessage = shortageNotice ?: "No stock available to bill these orders"
                )
            }
            return
        }

        // --- 4. Resolve customer + compute tax breakdowns ---
        val customerOption = _state.value.customers.find { it.id == partyId }
            ?: CustomerOption(
                id = party.id,
                name = party.name,
                gstin = party.gstin,
                channel = party.channel,
                creditLimit = party.creditLimit,
                pendingBalance = party.pendingBalance,
                state = party.state
            )

        val customerStateCode = customerStateCode(customerOption)

        // The shortage notice is kept as saveMessage even on success, so partial fills are still
        // reported.
        _state.update { prev ->
            prev.copy(
                lines = orderLineRows.map { row ->
                    calculateRow(
                        row = row,
                        companyStateCode = prev.companyStateCode,
                        customerStateCode = customerStateCode,
                        chargesTax = prev.documentType.chargesTax
                    )
                },
                selectedCustomer = customerOption,
                customerQuery = customerOption.name,
                customerStateCode = customerStateCode,
                sourceOrderIds = orderIds,
                loadedOrderItems = allOrderItems,
                saveMessage = shortageNotice
            )
        }
    }



    // Stores the party's recent sale types (empty on failure) without touching documentType.
    private fun loadDocumentTypeHint(partyId: String) {
        viewModelScope.launch {
            val recent = runCatching { billingRepository.getRecentSaleTypes(partyId, DOCUMENT_TYPE_HINT_WINDOW) }.getOrDefault(emptyList())
            _state.update { current ->
                // Only update if this is still the selected party
                if (current.selectedCustomer?.id != partyId) current
                else current.copy(recentSaleTypes = recent)
            }
        }
    }

    private fun onItemSelected(lineId: String, item: BillingItemOption) {
        // The item is set at once, so a missing batch lookup leaves the row with only the new
        // item.
        updateLine(lineId) { row -> onItemSelectedRow(item, row) }
        viewModelScope.launch {
            // Resolve customer channel for rate resolution.
            val customerChannel = _state.value.selectedCustomer?.channel
                ?: CustomerChannel.RETAIL
            val batchInfo = fetchItemBatchInfo(item.id, customerChannel)
                ?: return@launch
            // Resolve the line discount prefill at the current time.
            val nowMs = System.currentTimeMillis()
            val prefill = schemeRepository.resolveLineDiscountPrefill(item.id, customerChannel, nowMs)
            // Manual-edit flags are cleared, so later slab breakdowns may overwrite this rate and
            // discount.
            updateLine(lineId) { row ->
                row.copy(
                    selectedBatchId = batchInfo.batchId,
                    batchNumber = batchInfo.batchNumber,
                    availableBaseStock = batchInfo.availableBaseStock,
                    qtyError = exceedsBatchStock(
                        qtyText = row.quantity,
                        uomConversion = 1,
                        batchId = batchInfo.batchId,
                        availableBaseStock = batchInfo.availableBaseStock,
                    ),
                    mrp = batchInfo.mrpPerBase,
                    purchasePricePerBase = batchInfo.costPerBase,
                    hsnCode = batchInfo.hsnCode,
                    selectedUom = batchInfo.baseUom,
                    uomConversion = 1,
                    availableUoms = batchInfo.uomOptions,
                    ratePerBase = batchInfo.turPerBase,
                    mrpPerBase = batchInfo.mrpPerBase,
                    rate = if (batchInfo.turPerBase > 0.0) "%.2f".format(Locale.ROOT, batchInfo.turPerBase) else "",
                    discount = if (batchInfo.turPerBase > 0.0 && batchInfo.layer1DiscValue > 0.0)
                        fmtDiscount(batchInfo.layer1DiscValue) else "",
                    discountMode = batchInfo.layer1DiscMode,
                    lineOffer = prefill?.toLineOffer(),
                    rateManuallyEdited = false,
                    discountManuallyEdited = false,
                    taxPercent = batchInfo.taxPercent,
                    cessPercentage = batchInfo.cessPercentage,
                )
            }
            recalculateRow(lineId)
            // This runs after the row's own recalculation and may replace its rate with the pooled
            // slab rate.
            reresolveSlabPoolForItem(item.id)
        }
    }

    // Total base quantity across all lines holding the given item.
    private fun pooledSlabBaseForItem(itemId: String, lines: List<BillingRowState>): Double =
        lines.filter { it.selectedItem?.id == itemId }
            .sumOf { ((it.quantity.toIntOrNull() ?: 0) * it.uomConversion).toDouble() }

    // Applies the resolved rate and discount unless the user edited them by hand.
    private fun applyBreakdown(r: BillingRowState, breakdown: PricingEngine.RateBreakdown?): BillingRowState {
        // The breakdown rate is per base unit, so the shown rate is scaled by the unit conversion:
        // tur 12.5 at conversion 12 gives "150.00". A conversion below 1 is treated as 1.
        val conv = r.uomConversion.coerceAtLeast(1)
        return r.copy(
            ratePerBase = if (breakdown != null && !r.rateManuallyEdited) breakdown.tur else r.ratePerBase,
            rate = if (breakdown != null && !r.rateManuallyEdited) "%.2f".format(Locale.ROOT, breakdown.tur * conv) else r.rate,
            discount = if (breakdown != null && !r.discountManuallyEdited) {
                if (breakdown.layer1DiscValue > 0.0) fmtDiscount(breakdown.layer1DiscValue) else ""
            } else r.discount,
            discountMode = if (breakdown != null && !r.discountManuallyEdited) breakdown.toDiscountMode() else r.discountMode,
        )
    }

    /**
     * Does nothing when the line is missing or has no item.
     */
    private fun reresolveSlabPoolForLine(lineId: String) {
        val itemId = _state.value.lines.firstOrNull { it.id == lineId }?.selectedItem?.id ?: return
        reresolveSlabPoolForItem(itemId)
    }

    private fun reresolveSlabPoolForItem(itemId: String) {
        // The channel is read before launching, so a customer change after this call does not
        // affect this resolution. It falls back to RETAIL when no customer is selected.
        val channel = _state.value.selectedCustomer?.channel ?: CustomerChannel.RETAIL
        viewModelScope.launch {
            // The item must exist; a missing item throws here.
            val itemEntity = requireNotNull(billingRepository.getItemById(itemId)) {
                "Item $itemId not found \u2014 cannot re-resolve slab pool"
            }
            // Quantities are counted in base units: lines of quantity "3" at conversion 10 and "2"
            // at conversion 1 pool to 32.0. A quantity that is not a whole number counts as 0.
            val pooledBase = pooledSlabBaseForItem(itemId, _state.value.lines)
            val breakdown = billingRepository.resolveRateBreakdown(itemEntity, channel, pooledBase)
                ?: return@launch
            // Every line holding the item gets the same breakdown, because the slab is chosen from
            // the pooled quantity of all those lines, not from any single line.
            _state.update { state ->
                state.copy(
                    lines = state.lines.map { r ->
                        if (r.selectedItem?.id != itemId) r
                        else calculateRow(
                            applyBreakdown(r, breakdown),
                            state.companyStateCode,
                            state.customerStateCode,
                            state.documentType.chargesTax,
                        )
                    },
                )
            }
        }
    }



    private fun reresolveLinesForChannel(channel: CustomerChannel) {
        viewModelScope.launch {
            // Taken once so every scheme lookup in this pass is evaluated at the same instant.
            val now = System.currentTimeMillis()

            // Snapshot the current lines once, ahead of any state mutation.
            // One resolveLineDiscountPrefill call per distinct item; results are stamped
            // independently per line below.
            val currentLines = _state.value.lines

            // Get distinct item IDs in the current lines
            val distinctItemIds = currentLines.mapNotNull { it.selectedItem?.id }.distinct()

            // Re-resolve rate breakdown and discount prefill for each unique item on the new channel
            val breakdownsPerItem: MutableMap<String, PricingEngine.RateBreakdown?> =
                mutableMapOf()
            val prefillsPerItem: MutableMap<String, LineDiscountPrefill?> = mutableMapOf()

            // A missing item throws here and ends the coroutine before the update below, so either
            // every line is re-resolved or state stays untouched.
            for (itemId in distinctItemIds) {
                val item =
                    requireNotNull(billingRepository.getItemById(itemId)) {
                        "Item $itemId not found — cannot re-resolve slab pool"
                    }
                // Slab base pooled across all lines sharing this item.
                val pooledSlabBase = pooledSlabBaseForItem(itemId, currentLines)
                // The slab is resolved on the pooled base, so all lines of one item share a single
                // breakdown.
                val breakdown =
                    billingRepository.resolveRateBreakdown(item, channel, pooledSlabBase)
                breakdownsPerItem[itemId] = breakdown

                // Re-evaluate applicable scheme for this item on the new channel
                val prefill =
                    schemeRepository.resolveLineDiscountPrefill(itemId, channel, now)
                prefillsPerItem[itemId] = prefill
            }

            // The update maps the live lines, not the snapshot. A line whose item was added after
            // the snapshot finds no map entry and gets a null breakdown and prefill. Lines with no
            // selected item pass through unchanged.
            _state.update { s ->
                s.copy(
                    lines =
                        s.lines.map { r ->
                            val itemId = r.selectedItem?.id ?: return@map r
                            val breakdown = breakdownsPerItem[itemId]
                            val prefill = prefillsPerItem[itemId]

                            // The lineOffer is always overwritten. With no prefill it becomes
                            // null, which drops any offer held under the previous channel.
                            calculateRow(
                                applyBreakdown(r, breakdown).copy(
                                    lineOffer = prefill?.toLineOffer(),
                                ),
                                s.companyStateCode,
                                s.customerStateCode,
                                s.documentType.chargesTax,
                            )
                        },
                )
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun LineDiscountPrefill.toLineOffer(): LineOffer =
        LineOffer(
            schemeId,
            schemeName,
            value,
            if (mode == RebateMode.PERCENT) DiscountMode.PERCENT else DiscountMode.AMOUNT,
        )

    // Whole numbers print without decimals, anything else with two.
    private fun fmtDiscount(d: Double): String =
        if (d == d.toLong().toDouble()) d.toLong().toString() else "%.2f".format(Locale.ROOT, d)

    /**
     * A null breakdown, or any mode other than AMOUNT, maps to PERCENT.
     */
    private fun PricingEngine.RateBreakdown?.toDiscountMode(): DiscountMode =
        if (this?.layer1DiscMode == RebateMode.AMOUNT) DiscountMode.AMOUNT else DiscountMode.PERCENT

    /** Fetches all transient UI info needed when an item is selected, given a channel. */
    private suspend fun fetchItemBatchInfo(
        itemId: String,
        channel: CustomerChannel
    ): ItemBatchInfo? {
        // Returns null for an unknown item, where the channel re-resolve throws instead.
        val item = billingRepository.getItemById(itemId) ?: return null
        val batches = billingRepository.getAvailableBatches(itemId)
        val bestBatch = billingRepository.selectFefo(batches)
        // The slab base is 0.0 here, unlike the pooled base used on channel change.
        val breakdown = billingRepository.resolveRateBreakdown(item, channel, 0.0)

        // With no batch, the batch fields fall back to empty strings and zeros.
        return ItemBatchInfo(
            batchId = bestBatch?.id ?: "",
            batchNumber = bestBatch?.batchNumber ?: "",
            availableBaseStock = bestBatch?.currentStockBase ?: 0,
            costPerBase = bestBatch?.purchasePricePerBase ?: 0.0,
            turPerBase = breakdown?.tur ?: 0.0,
            layer1DiscValue = breakdown?.layer1DiscValue ?: 0.0,
            layer1DiscMode = breakdown.toDiscountMode(),
            mrpPerBase = bestBatch?.mrpPerBase ?: 0.0,
            taxPercent = item.gstPercentage.percentage,
            cessPercentage = item.cessPercentage,
            hsnCode = item.hsnCode,
            baseUom = item.baseUom,
            uomOptions = item.availableUomOptions(),
        )
    }


    @OptIn(ExperimentalUuidApi::class)
    private suspend fun buildOrderLineRows(
        oi: OrderItemWithName,
        channel: CustomerChannel,
        consumed: MutableMap<String, Int>,   // base units already taken, per batch id
        pooledSlabBase: Double,              // passed through to rate resolution
    ): OrderLineFill {
        // Throws IllegalStateException instead of billing a line with no item data.
        val item = billingRepository.getItemById(oi.itemId)
            ?: error("Order item ${oi.id} references missing item ${oi.itemId} — RESTRICT FK invariant violated")
        val uc = oi.uomConversion

        // Base units still owed on this order line; e.g. 5 order units at conversion 12 with 20
        // already fulfilled leaves 40.
        var remainingBase = oi.quantity * uc - oi.fulfilledBaseQty
        val emptyFill = OrderLineFill(emptyList(), 0, oi.itemName, oi.uom, uc, item.baseUom)
        // Nothing left to bill gives no rows and zero shortage.
        if (remainingBase <= 0) return emptyFill

        val uomOpts = item.availableUomOptions()
        val batches = billingRepository.getAvailableBatches(oi.itemId)

        // ── Batch splitting ──────────────────────────────────────────────────
        // Takes from each batch only what is left after earlier takes recorded in `consumed`.
        class Chunk(val batch: BatchEntity, val base: Int)
        val chunks = mutableListOf<Chunk>()
        var rem = remainingBase
        // Batches are drained in the order the repository returns them, so earlier batches fill
        // first.
        for (b in batches) {
            if (rem <= 0) break
            // The consumed map is shared across calls, so lines drawing on the same batch cannot
            // together take more than its stock.
            val free = b.currentStockBase - (consumed[b.id] ?: 0)
            val take = minOf(rem, free)
            if (take > 0) {
                chunks += Chunk(b, take)
                consumed[b.id] = (consumed[b.id] ?: 0) + take
                rem -= take
            }
        }

        // ── Rate / TUR / layer-1 discount resolution ─────────────────────────
        val breakdown = billingRepository.resolveRateBreakdown(item, channel, pooledSlabBase)
        // With no breakdown the rate stays 0, so the rate field is left blank and the row counts
        // as having an invalid rate.
        val turPerBase = breakdown?.tur ?: 0.0
        val layer1DiscValue = breakdown?.layer1DiscValue ?: 0.0
        val layer1DiscMode = breakdown.toDiscountMode()

        // ── Offers layer 2 discount pre-fill ────────────────
        // Percent offers apply to every chunk; flat offers only to the head chunk.
        val isSingleChunk = chunks.size == 1 && chunks[0].base % uc == 0
        // The current time is passed so that only offers valid at this moment are used.
        val headPrefill = schemeRepository.resolveLineDiscountPrefill(
            oi.itemId, channel, System.currentTimeMillis()
        )

        // ── Build row states ──────────────────────────────────────────────────
        val rows = chunks.mapIndexed { i, chunk ->
            // A single chunk holding a whole number of order units keeps the order's uom.
            // Otherwise rows carry their qty in base units → displayUom = baseUom.
            val displayUom  = if (isSingleChunk) oi.uom else item.baseUom
            // The rate below is multiplied by this, so it is priced per displayed unit; a rate of
            // 2.50 per base unit at conversion 12 shows "30.00".
            val displayConv = if (isSingleChunk) uc     else 1
            val baseQty     = if (isSingleChunk) chunk.base / uc else chunk.base

            // Pre-fill from layer 2 offer:
            // percent → apply to every chunk.
            // flat    → apply to the head chunk only.
            val prefill = headPrefill
                ?.takeIf { hp -> hp.mode == RebateMode.PERCENT || i == 0 }
                ?.let { hp -> hp.toLineOffer() }

            // Each row represents only its own chunk's units.
            BillingRowState(
                id = Uuid.random().toString(),
                itemQuery = oi.itemName,
                selectedItem = BillingItemOption(id = oi.itemId, name = oi.itemName, availableUoms = uomOpts),
                selectedBatchId = chunk.batch.id,
                batchNumber = chunk.batch.batchNumber,
                availableBaseStock = chunk.batch.currentStockBase,
                mrpPerBase = chunk.batch.mrpPerBase,
                purchasePricePerBase = chunk.batch.purchasePricePerBase,
                selectedUom = displayUom,
                uomConversion = displayConv,
                availableUoms = uomOpts,
                ratePerBase = turPerBase,
                quantity = baseQty.toString(),
                rate = if (turPerBase > 0.0) "%.2f".format(Locale.ROOT, turPerBase * displayConv) else "",
                mrp = chunk.batch.mrpPerBase,
                taxPercent = item.gstPercentage.percentage,
                cessPercentage = item.cessPercentage,
                hsnCode = item.hsnCode,
                discountMode = layer1DiscMode,
                lineOffer = prefill,
                // Pre-fill the display text from layer 1 discount value
                discount = if (turPerBase > 0.0 && layer1DiscValue > 0.0)
                    fmtDiscount(layer1DiscValue) else "",
                sourceOrderItemId = oi.id,
            )
        }
        // Whatever base quantity no batch could cover is returned as the shortage.
        return OrderLineFill(rows, rem, oi.itemName, oi.uom, uc, item.baseUom)
    }

    /**
     * True when a batch is selected and the quantity, in base units, exceeds the
     * batch's available stock.
     */
    private fun exceedsBatchStock(
        qtyText: String,
        uomConversion: Int,
        batchId: String,
        availableBaseStock: Int,
    ): Boolean {
        // With no batch selected there is no stock to check against.
        if (batchId.isBlank()) return false
        // Text that does not parse counts as 0, so it never exceeds stock.
        val qty = qtyText.toIntOrNull() ?: 0
        return qty * uomConversion > availableBaseStock
    }

    /** Qty: must be a positive integer. */
    private val BillingRowState.qtyInvalid: Boolean
        get() = (quantity.toIntOrNull() ?: 0) <= 0

    /** Rate: must be greater than 0. */
    private val BillingRowState.rateInvalid: Boolean
        get() = (rate.toDoubleOrNull() ?: 0.0) <= 0.0

    /** Discount: blank is valid (means 0 → neutral); non-blank must parse as a number. */
    private val BillingRowState.discountInvalid: Boolean
        get() = discount.isNotBlank() && discount.toDoubleOrNull() == null

    /** Any field on this row has invalid raw input (qty / rate / discount). */
    private fun BillingRowState.hasInvalidInput(): Boolean =
        qtyInvalid || rateInvalid || discountInvalid

    /** Human-readable field name for the first invalid input. */
    private fun BillingRowState.firstInvalidField(): String = when {
        // Checks run in the same order as hasInvalidInput, so quantity is reported before rate.
        qtyInvalid -> "quantity"
        rateInvalid -> "rate"
        else -> "discount"
    }

    /**
     * Returns a copy with per-field error booleans set on the three raw-input fields.
     * An existing quantity error is kept; rate and discount errors follow the current input.
     */
    private fun BillingRowState.withInputErrorFlags(): BillingRowState {
        if (!hasItem) return this          // rows without an item are left as they are
        return copy(
            qtyError = qtyError || qtyInvalid,
            rateError = rateInvalid,
            discountError = discountInvalid,
        )
    }

    private fun buildShortageNotice(fills: List<OrderLineFill>): String? {
        val shorts = fills.filter { it.shortBase > 0 }
        if (shorts.isEmpty()) return null
        val parts = shorts.joinToString(", ") { f ->
            // human units: shortBase / conv, remainder in base units.
            val conv = f.orderConv
            // Shortage shown in larger units with the leftover in base units; 40 base at
            // conversion 12 gives "3" larger units plus "4" base units.
            val short = "${f.shortBase / conv} ${f.orderUom.displayName}" +
                    if (f.shortBase % conv != 0) " ${f.shortBase % conv} ${f.baseUom.displayName}" else ""
            "${f.itemName} ($short)"
        }
        return "Insufficient stock — billed available only. Short: $parts"
    }

    /**
     * Recalculates the line with [lineId]; all other lines are kept as they are.
     */
    private fun recalculateRow(lineId: String) {
        // update may rerun the lambda on contention, so state codes are read from s, not captured
        // earlier.
        _state.update { s ->
            s.copy(lines = s.lines.map { line ->
                if (line.id == lineId)
                    calculateRow(line, s.companyStateCode, s.customerStateCode, s.documentType.chargesTax)
                else line
            })
        }
    }

    /**
     * Recalculates every line against the current state codes and document type.
     */
    private fun recalculateAllRows() {
        _state.update { s ->
            s.copy(lines = s.lines.map { r ->
                calculateRow(r, s.companyStateCode, s.customerStateCode, s.documentType.chargesTax)
            })
        }
    }



    /**
     * Validates the bill synchronously and stops at the first problem with a message. It then
     * computes totals, rebates and the document number on viewModelScope, saves the invoice (plus
     * an optional collection) and prints it.
     */
    @OptIn(ExperimentalUuidApi::class)
    private fun saveInvoice(forceSaveOverCreditLimit: Boolean = false) {
        val state = _state.value
        // The flag is set before the coroutine launches. A second tap while the first save is
        // running returns here without doing anything.
        if (state.isSaving) return // a save is already in flight — ignore the double-tap

        val customer = state.selectedCustomer
        if (customer == null) {
            _state.update { it.copy(saveMessage = "Please select a customer") }
            return
        }

        // Lines with no item chosen are dropped silently. Only the remaining lines are validated
        // and saved.
        val validLines = state.lines.filter { it.hasItem }
        if (validLines.isEmpty()) {
            _state.update { it.copy(saveMessage = "Add at least one item with quantity") }
            return
        }

        // Input validation: reject lines whose numeric fields are not valid.
        validLines.firstOrNull { it.hasInvalidInput() }?.let { bad ->
            val field = bad.firstInvalidField()
            // Flag the offending fields so the row shows where to fix it.
            _state.update {
                // Every line is re-flagged, not only the first bad one, so all faulty rows show at
                // once. The message names only the first.
                it.copy(
                    lines = it.lines.map { line -> line.withInputErrorFlags() },
                    saveMessage = "Enter a valid $field for '${bad.selectedItem?.name}'"
                )
            }
            return
        }

        // Every line must be written against a chosen batch.
        validLines.firstOrNull { it.selectedBatchId.isBlank() }?.let { bad ->
            _state.update {
                it.copy(saveMessage = "Item '${bad.selectedItem?.name}' has no batch selected")
            }
            return
        }

        // Refuse over-stock lines (qtyError) here too.
        validLines.firstOrNull { it.qtyError }?.let { bad ->
            _state.update {
                it.copy(saveMessage = "Quantity for '${bad.selectedItem?.name}' exceeds batch " +
                    "'${bad.batchNumber}' stock")
            }
            return
        }

        // Blank or unparseable text counts as nothing received. The bill is then saved fully
        // unpaid with no collection row.
        val amountReceived = state.amountReceivedText.toDoubleOrNull() ?: 0.0

        // An over-payment is refused: the extra has to be recorded as a separate collection.
        // The comparison is against the net bill total (after invoice-level rebates).
        val cartTotal = (state.lines.sumOf { it.lineTotal.toDoubleOrNull() ?: 0.0 } -
            state.liveRebates.sumOf { it.rebateValue }).coerceAtLeast(0.0)
        // Allows half a paisa for rounding. On a 100.00 total, 100.004 received is accepted and
        // 100.01 is refused.
        if (amountReceived > cartTotal + 0.005) {
            _state.update {
                it.copy(
                    saveMessage = "Received ₹${"%.2f".format(amountReceived)} is more than the bill total " +
                        "₹${"%.2f".format(cartTotal)} — record the extra as a separate collection"
                )
            }
            return
        }

        // Over-credit-limit guard. A forced save skips this whole block.
        if (!forceSaveOverCreditLimit) {
            // An over-limit bill only raises showCreditLimitConfirm and returns with isSaving
            // still false. The save goes ahead only when called again with
            // forceSaveOverCreditLimit = true.
            val status = creditLimitStatus(state)
            if (status?.isOverLimit == true) {
                _state.update { it.copy(showCreditLimitConfirm = true) }
                return
            }
        }

        // Set the reentrancy guard synchronously, before the coroutine is launched.
        _state.update { it.copy(isSaving = true) }

        viewModelScope.launch {
          var invoiceSaved = false
          try {

            // Block the save while the company profile has issues.
            val company = billingRepository.getCompany()
            val companyIssues = companyProfileIssues(company)
            // The early return must clear isSaving itself because the guard was already set before
            // launch. Otherwise the save action stays locked.
            if (companyIssues.isNotEmpty()) {
                _state.update {
                    it.copy(
                        companyProfileIssues = companyIssues,
                        saveMessage = companyProfileSaveError(companyIssues),
                        isSaving = false
                    )
                }
                return@launch
            }

            // The random UUID is the row key. The printed number comes separately from the
            // document series.
            val invoiceId = Uuid.random().toString()
            val now = System.currentTimeMillis()
            // Per-line taxable value and tax split, decided by the two state codes and the document type.
            val lineAmounts = validLines.associate { line ->
                line.id to checkNotNull(
                    computeLineAmounts(
                        line,
                        state.companyStateCode,
                        state.customerStateCode,
                        state.documentType.chargesTax
                    )
                ) {
                    // Every line reaching here passed hasInvalidInput, so it always yields amounts.
                    "Billing line for '${line.selectedItem?.name}' passed validation but produced no amount"
                }
            }
            // The subtotal is the sum of taxable values, so it is already net of line discounts.
            val calculatedSubTotal = lineAmounts.values.sumOf { it.taxable }
            val calculatedDiscount = validLines.sumOf { lineDiscountAmount(it) }
            val totalCgst = lineAmounts.values.sumOf { it.cgst }
            val totalSgst = lineAmounts.values.sumOf { it.sgst }
            val totalIgst = lineAmounts.values.sumOf { it.igst }
            val taxTotal = totalCgst + totalSgst + totalIgst
            // Gross invoice total (before invoice-level rebates).
            val grossGrandTotal = lineAmounts.values.sumOf { it.lineTotal }

            // Aggregate line values/qty per item for scheme target matching.
            val itemValueSum = HashMap<String, Double>()
            val itemQtySum = HashMap<String, Double>()
            validLines.forEach { line ->
                val item = line.selectedItem ?: return@forEach
                val itemId = item.id ?: return@forEach
                // getValue cannot miss here, because lineAmounts has an entry for every id in
                // validLines. Lines without an item id are left out of both sums.
                itemValueSum[itemId] = (itemValueSum[itemId] ?: 0.0) + lineAmounts.getValue(line.id).taxable
                // Quantity is aggregated in base units so scheme targets compare like with like.
                // For example, 3 boxes with uomConversion 12 count as 36.
                itemQtySum[itemId] = (itemQtySum[itemId] ?: 0.0) + line.quantity.toInt() * line.uomConversion
            }

            val rebatesToApply = schemeRepository.computeTargetRebates(
                partyId = customer.id,
                channel = customer.channel,
                billDate = now,
                currentBillValueByItem = itemValueSum,
                currentBillQtyByItem = itemQtySum
            )
            val totalRebate = rebatesToApply.sumOf { it.rebateValue }
            // Rebates larger than the gross total floor the bill at zero. A 500 gross with a 600
            // rebate saves a grand total of 0.
            val grandTotal = (grossGrandTotal - totalRebate).coerceAtLeast(0.0)

            // The printed document number; the UUID above stays the primary key.
            val displayNumber = documentNumbers.next(state.documentType.series, now)
            val invoice = InvoiceEntity(
                id = invoiceId,
                partyId = customer.id,
                invoiceNumber = displayNumber,
                timestamp = now,
                type = state.documentType.invoiceType,
                subTotal = calculatedSubTotal,
                cashDiscount = calculatedDiscount,
                totalCgst = totalCgst,
                totalSgst = totalSgst,
                totalIgst = totalIgst,
                // Tax actually charged on this invoice.
                taxTotal = taxTotal,
                grandTotal = grandTotal,
                schemeRebate = totalRebate,
                requiresDelivery = state.requiresDelivery
            )

            val invoiceItems = validLines.map { line ->
                val qty = line.quantity.toInt()
                val rate = line.rate.toDouble()
                val amounts = lineAmounts.getValue(line.id)
                val gross = qty * rate
                val lineDisc = lineDiscountAmount(line)
                // With 10 pieces at 50 (gross 500) and a 25 discount, this stores 5.0.
                val discPercent = if (gross > 0) (lineDisc / gross) * 100.0 else 0.0
                // Net per-piece price after discount.
                val netSellingPrice = if (qty > 0) amounts.taxable / qty else rate
                InvoiceItemEntity(
                    id = Uuid.random().toString(),
                    invoiceId = invoiceId,
                    batchId = line.selectedBatchId,
                    quantity = qty,
                    rate = rate,
                    discountPercentage = discPercent,
                    discountAmount = lineDisc,
                    taxableAmount = amounts.taxable,
                    // The rate charged; 0 when the document type charges no tax.
                    taxPercent = if (state.documentType.chargesTax) line.taxPercent else 0.0,
                    cgst = amounts.cgst,
                    sgst = amounts.sgst,
                    igst = amounts.igst,
                    taxAmount = amounts.cgst + amounts.sgst + amounts.igst,
                    cessAmount = amounts.cess,
                    lineTotal = amounts.lineTotal,
                    uom = line.selectedUom,
                    uomConversion = line.uomConversion,
                    mrp = line.mrp,
                    sellingPrice = netSellingPrice,
                    // Links the invoice line to its order line; null for a normal bill.
                    sourceOrderItemId = line.sourceOrderItemId,
                    appliedSchemeId = line.lineOffer?.schemeId,
                    // Line-offer discount (scheme / batch offer).
                    lineOfferAmount = lineOfferDiscount(line, gross)
                )
            }

            // When the biller entered a received amount, record a Collection row with the invoice.
            // Null payment = a fully-unpaid bill.
            val payment = amountReceived.takeIf { it > 0.0 }?.let { received ->
                CollectionEntity(
                    id = Uuid.random().toString(),
                    employeeId = sessionProvider.currentEmployeeId,
                    partyId = customer.id,
                    amount = received,
                    paymentMode = state.receivedPaymentMode,
                    timestamp = now,
                    notes = "Received against ${invoice.invoiceNumber}",
                    invoiceId = invoiceId
                )
            }
            // Balance change for the customer ledger = net total − what's received now.
            val creditDue = grandTotal - amountReceived

            // A bill built from field orders is saved through the order path, which also receives
            // the loaded order items.
            val isOrderFieldSale = state.sourceOrderIds.isNotEmpty()

            // creditAmount is grandTotal minus the amount received now. A 1180 bill with 500
            // received adds 680 to the customer's balance.
            if (isOrderFieldSale) {
                billingRepository.saveInvoiceFromOrder(
                    invoice = invoice,
                    lines = invoiceItems,
                    partyId = customer.id,
                    balanceChange = creditDue,
                    orderItems = state.loadedOrderItems,
                    payment = payment
                )
            } else {
                billingRepository.saveInvoice(
                    invoice = invoice,
                    lines = invoiceItems,
                    partyId = customer.id,
                    balanceChange = creditDue,
                    payment = payment
                )
            }
            invoiceSaved = true

            // Record scheme applications after the invoice is saved.
            rebatesToApply.forEach { rebate ->
                schemeRepository.recordApplication(
                    rebate = rebate,
                    partyId = customer.id,
                    invoiceId = invoiceId,
                    appliedAt = now
                )
            }

            val billSummary = BillSummary(
                totalTaxable = calculatedSubTotal,
                totalCgst = totalCgst,
                totalSgst = totalSgst,
                totalIgst = totalIgst,
                grandTotal = grandTotal,
                schemeRebate = totalRebate,
                rebateLines = rebatesToApply.map { RebateLineSummary(it.schemeName, it.rebateValue) }
            )

            // On a print failure the invoice is already saved, so do not roll back — surface a reprint
            // warning instead.
            val printError = printReceipt(
                invoice = invoice,
                validLines = validLines,
                lineAmounts = lineAmounts,
                customer = customer,
                summary = billSummary,
                documentType = state.documentType,
            )

            val doc = state.documentType.label
            val paidNote = if (amountReceived > 0.0) {
                " · received ₹${"%.2f".format(amountReceived)}, balance ₹${"%.2f".format(creditDue)}"
            } else {
                ""
            }
            val successMsg = if (isOrderFieldSale) {
                "✓ $doc ${invoice.invoiceNumber} — ₹${"%.2f".format(grandTotal)} (from field order)$paidNote"
            } else {
                "✓ $doc ${invoice.invoiceNumber} saved — ₹${"%.2f".format(grandTotal)}$paidNote"
            }
            // The save already succeeded, so a print failure is appended to the success text
            // rather than shown as an error.
            val message = if (printError != null) {
                "$successMsg · $printError — reprint it from the Sales Register"
            } else {
                successMsg
            }

            // A fresh InternalState clears the lines, customer, received amount and save flag for
            // the next bill. The lists loaded earlier and the company's state carry over.
            _state.update { it.nextBill(message) }
          } catch (e: Exception) {
            if (invoiceSaved) {
                // The invoice is already stored, so the bill is cleared and cannot be saved twice.
                _state.update {
                    it.nextBill(
                        "Invoice saved, but a later step failed: " +
                            (e.message ?: "unknown error") + " — check it in the Sales Register"
                    )
                }
                return@launch
            }
            // Surface the failure and re-enable the action.
            _state.update {
                // The bill's lines and inputs are kept so the user can retry the same bill.
                it.copy(
                    isSaving = false,
                    saveMessage = e.message ?: "Failed to save invoice"
                )
            }
          }
        }
    }


    /**
     * Build a [ReceiptData] from the persisted invoice and hand it to the print
     * service. Returns an error message for the UI when printing fails, or null
     * when it succeeds.
     */
    private suspend fun printReceipt(
        invoice: InvoiceEntity,
        validLines: List<BillingRowState>,
        lineAmounts: Map<String, Companion.LineAmounts>,
        customer: CustomerOption,
        summary: BillSummary,
        documentType: BillingDocumentType
    ): String? {
        // Absent company fields fall back to empty strings; a party that cannot be
        // resolved throws with its name and id instead of printing without a header.
        val company = billingRepository.getCompany()
        val party = billingRepository.getPartyById(customer.id)
            ?: throw IllegalArgumentException(
                "Customer ${customer.name} (${customer.id}) not found in parties table"
            )
        val route = billingRepository.getRouteNameForParty(customer.id)
        val salesman = billingRepository.getSalesmanLabelForInvoice(invoice.id)
        val formattedDate = RegisterDateUtils.formatDate(invoice.timestamp)
        val totalGross = lineAmounts.values.sumOf { it.gross }
        // Uses the same lineDiscountAmount as the per-line column, so the total equals the sum of
        // the printed discounts.
        val totalDiscount = validLines.sumOf { lineDiscountAmount(it) }
        // The company name falls back to "Distro" rather than empty, and the state code is padded
        // to two digits, so 7 prints as "07".
        val receipt = ReceiptData(
            companyName = company?.name ?: "Distro",
            companyAddress = company?.address.orEmpty(),
            companyPhone = company?.phone.orEmpty(),
            companyGstin = company?.gstin.orEmpty(),
            companyFssaiNumber = company?.fssaiNumber.orEmpty(),
            companyState = company?.state?.displayName.orEmpty(),
            companyStateCode =
                company?.state?.code?.toString()?.padStart(2, '0').orEmpty(),
            companyAuthorisedSignatory = company?.authorisedSignatory.orEmpty(),
            companyDeclaration = company?.declaration.orEmpty(),
            companyTradeLicenseNumber = company?.tradeLicenseNumber.orEmpty(),
            companyDrugLicenseNumber = company?.drugLicenseNumber.orEmpty(),

            customerName = customer.name,
            customerAddress = party.address,
            customerPhone = party.phone,
            customerGstin = customer.gstin,
            customerState = party.state?.displayName.orEmpty(),
            customerPanNumber = party.panNumber,
            customerDlNumber = party.dlNumber,
            customerFssaiNumber = party.fssaiNumber,
            customerTradeLicenseNumber = party.tradeLicenseNumber,

            documentTitle = if (documentType == BillingDocumentType.SALES_MEMO) {
                "SALES MEMO - NOT A TAX INVOICE"
            } else {
                "TAX INVOICE"
            },
            isTaxDocument = documentType.chargesTax,
            invoiceNumber = invoice.invoiceNumber,
            invoiceDate = formattedDate,
            routeName = route,
            salesmanName = salesman,
            invoiceCopy = InvoiceCopy.ORIGINAL,

            lines = validLines.map { row ->
                val qty = row.quantity.toInt()
                val rate = row.rate.toDouble()
                // getValue throws when a row's id has no entry in lineAmounts, so every valid row
                // needs computed amounts.
                val a = lineAmounts.getValue(row.id)
                // The % column shows the discount actually applied, relative to the gross.
                val discAmt = lineDiscountAmount(row)
                // Rates are derived back from amounts, for example a 20 discount on a gross of 200
                // shows 10%, and a CGST of 9 on a taxable 100 shows 9%. A zero gross or taxable
                // shows 0% instead of dividing by zero.
                ReceiptLine(
                    itemName = row.selectedItem?.name.orEmpty(),
                    hsnCode = row.hsnCode,
                    batchNumber = row.batchNumber,
                    mrp = row.mrp,
                    quantity = qty,
                    uom = row.selectedUom.displayName,
                    rate = rate,
                    grossValue = a.gross,
                    discountPercent =
                        if (a.gross > 0.0) discAmt / a.gross * 100.0 else 0.0,
                    discountAmount = discAmt,
                    taxableValue = a.taxable,
                    cgstPercent =
                        if (a.taxable > 0.0) a.cgst / a.taxable * 100 else 0.0,
                    cgstAmount = a.cgst,
                    sgstPercent =
                        if (a.taxable > 0.0) a.sgst / a.taxable * 100 else 0.0,
                    sgstAmount = a.sgst,
                    igstPercent =
                        if (a.taxable > 0.0) a.igst / a.taxable * 100 else 0.0,
                    igstAmount = a.igst,
                    cessAmount = a.cess,
                    lineTotal = a.lineTotal
                )
            },
            totalGross = totalGross,
            totalDiscount = totalDiscount,
            totalTaxable = summary.totalTaxable,
            totalCgst = summary.totalCgst,
            totalSgst = summary.totalSgst,
            totalIgst = summary.totalIgst,
            totalCess = validLines.sumOf { lineAmounts.getValue(it.id).cess },
            schemeRebate = invoice.schemeRebate,
            rebateLines = summary.rebateLines.map { r ->
                ReceiptRebateLine(schemeName = r.schemeName, amount = r.amount)
            },
            grandTotal = summary.grandTotal,
            totalAmountInWords = summary.grandTotal.toIndianWords()
        )

        val result = printService.print(receipt)
        // A failed print comes back as a message rather than an exception, while a missing party
        // throws, so callers must handle both outcomes.
        result.exceptionOrNull()?.let { return "print failed: ${it.message}" }
        return null
    }

    /**
     * Credit-limit status for the bill on screen, or null when no customer is
     * selected. The amount left on credit is the bill total after rebates minus
     * the amount received, never below zero.
     */
    private fun creditLimitStatus(state: InternalState): CreditLimitPolicy.CreditLimitStatus? {
        val customer = state.selectedCustomer ?: return null
        // Line totals that do not parse count as zero. For example, lines of 500 and 300 with a
        // rebate of 50 give 750.
        val discountedGrandTotal = (state.lines.sumOf { it.lineTotal.toDoubleOrNull() ?: 0.0 } -
                state.liveRebates.sumOf { it.rebateValue }).coerceAtLeast(0.0)
        // Blank or non-numeric received text counts as nothing received, so the whole discounted
        // total goes on credit.
        val amountReceived = state.amountReceivedText.toDoubleOrNull() ?: 0.0
        // With 750 due and 1000 received, the bill adds 0 to credit rather than reducing the
        // outstanding balance.
        val creditAmount = (discountedGrandTotal - amountReceived).coerceAtLeast(0.0)
        return CreditLimitPolicy.evaluate(
            pendingBalance = customer.pendingBalance,
            creditLimit = customer.creditLimit,
            additionalAmount = creditAmount
        )
    }



    internal fun mapToUiState(state: InternalState): BillingUiState {
        val lastIndex = state.lines.lastIndex
        // Deletion is offered only while more than one line exists, so the bill keeps at least one
        // row.
        val canDelete = state.lines.size > 1

        val mappedLines = state.lines.mapIndexed { index, row ->
            row.copy(
                filteredItems = state.items.searchByName(row.itemQuery) { it.name },
                isLastRow = index == lastIndex,
                showDelete = canDelete,
                shouldFocus = state.focusRowId == row.id,
            )
        }

        // The grand total is the sum of line totals less the live rebates, never below zero.
        val grossGrandTotal = state.lines.sumOf { it.lineTotal.toDoubleOrNull() ?: 0.0 }
        val totalRebate = state.liveRebates.sumOf { it.rebateValue }
        val taxableTotal = state.lines.sumOf { it.taxableAmount.toDoubleOrNull() ?: 0.0 }
        // The footer aggregates the per-line tax directly.
        val cgstTotal = state.lines.sumOf { it.cgst.toDoubleOrNull() ?: 0.0 }
        val sgstTotal = state.lines.sumOf { it.sgst.toDoubleOrNull() ?: 0.0 }
        val igstTotal = state.lines.sumOf { it.igst.toDoubleOrNull() ?: 0.0 }
        // Lines whose total text does not parse count as zero.
        val netTotal = (grossGrandTotal - totalRebate).coerceAtLeast(0.0)

        // Per-scheme rebate breakdown for the footer, in the order of the live rebates.
        val rebateSummaries = state.liveRebates.map {
            RebateLineSummary(schemeName = it.schemeName, amount = it.rebateValue)
        }

        val footer = BillSummary(
            totalTaxable = taxableTotal,
            totalCgst = cgstTotal,
            totalSgst = sgstTotal,
            totalIgst = igstTotal,
            grandTotal = netTotal,
            schemeRebate = totalRebate,
            rebateLines = rebateSummaries,
        )

        val filteredCustomers = state.customers.filterByName(state.customerQuery) { it.name }
        val creditLimitStatus = creditLimitStatus(state)
        // The invoice-type hint only applies to tax invoices.
        val documentTypeHint = if (state.documentType == BillingDocumentType.TAX_INVOICE) {
            documentTypeHint(state.recentSaleTypes)
        } else {
            null
        }

        return BillingUiState(
            customers = state.customers,
            items = state.items,
            selectedCustomer = state.selectedCustomer,
            customerQuery = state.customerQuery,
            filteredCustomers = filteredCustomers,
            invoiceDate = state.invoiceDate,
            lines = mappedLines,
            focusRowId = state.focusRowId,
            companyStateCode = state.companyStateCode,
            customerStateCode = state.customerStateCode,
            companyProfileIssues = state.companyProfileIssues,
            summary = footer,
            creditLimitStatus = creditLimitStatus,
            showCreditLimitConfirm = state.showCreditLimitConfirm,
            saveMessage = state.saveMessage,
            isSaving = state.isSaving,
            showFieldOrderModal = state.showFieldOrderModal,
            pendingFieldOrders = state.pendingFieldOrders,
            sourceOrderIds = state.sourceOrderIds,
            requiresDelivery = state.requiresDelivery,
            amountReceivedText = state.amountReceivedText,
            receivedPaymentMode = state.receivedPaymentMode,
            documentType = state.documentType,
            documentTypeHint = documentTypeHint,
        )
    }

    private fun updateLine(lineId: String, transform: (BillingRowState) -> BillingRowState) {
        // update may rerun this block if the state changes concurrently, so the transform must be
        // free of side effects.
        _state.update { state ->
            val mappedLines = state.lines.map { line ->
                if (line.id == lineId) transform(line) else line
            }
            // An unknown lineId leaves every line unchanged.
            state.copy(lines = mappedLines)
        }
    }

    private fun BillingRowState.onEventQueryUpdated(action: BillingUiAction): BillingRowState {
        // Callers must pass OnItemQueryUpdated, or the cast throws.
        val query = (action as BillingUiAction.OnItemQueryUpdated).query
        // Editing the query drops the chosen item, so stale item data is not kept against new
        // text.
        return copy(
            itemQuery = query,
            selectedItem = null,
        )
    }

    private fun BillingRowState.onEventQuantityUpdated(
        action: BillingUiAction,
        viewModel: BillingViewModel,
    ): BillingRowState {
        val qtyText = acceptedAmountEdit(quantity, (action as BillingUiAction.OnQuantityUpdated).qty)
        return copy(
            quantity = qtyText,
            qtyError = viewModel.exceedsBatchStock(
                qtyText = qtyText,
                uomConversion = uomConversion,
                batchId = selectedBatchId,
                availableBaseStock = availableBaseStock,
            ),
        )
    }

    private fun BillingRowState.onEventRateUpdated(action: BillingUiAction): BillingRowState {
        // The typed rate is per selected UOM; ratePerBase keeps it per base unit.
        val conversion = uomConversion.coerceAtLeast(1)
        val typed = acceptedAmountEdit(rate, (action as BillingUiAction.OnRateUpdated).rate)
        return copy(
            rateManuallyEdited = true,
            rate = typed,
            ratePerBase = (typed.toDoubleOrNull() ?: 0.0) / conversion,
        )
    }

    private fun BillingRowState.onEventUomSelected(
        action: BillingUiAction,
        viewModel: BillingViewModel,
    ): BillingRowState {
        val uomOption = (action as BillingUiAction.OnUomSelected).uomOption
        val newConversion = uomOption.conversion
        // Rescales from the per-base rate, so switching UOM keeps the same base price: 10.0 per
        // base at conversion 12 becomes "120.00". With no positive per-base rate, the typed text
        // is kept.
        val newRate =
            if (ratePerBase > 0.0) String.format(Locale.ROOT, "%.2f", ratePerBase * newConversion) else rate
        return copy(
            mrp = mrpPerBase * newConversion,
            selectedUom = uomOption.uom,
            uomConversion = newConversion,
            rate = newRate,
            qtyError = viewModel.exceedsBatchStock(
                qtyText = quantity,
                uomConversion = newConversion,
                batchId = selectedBatchId,
                availableBaseStock = availableBaseStock,
            ),
        )
    }

    private fun onEventDiscountValue(value: String, mode: DiscountMode, row: BillingRowState): BillingRowState {
        return row.copy(
            discount = value,
            discountMode = mode,
            discountManuallyEdited = true,
        )
    }

    private fun onEventDiscountMode(action: BillingUiAction, row: BillingRowState): BillingRowState {
        val mode = (action as BillingUiAction.OnDiscountModeChanged).mode
        // discountManuallyEdited is left unchanged.
        return row.copy(discountMode = mode)
    }

    private fun onItemSelectedRow(item: BillingItemOption, row: BillingRowState): BillingRowState {
        return row.copy(
            selectedItem = item,
            itemQuery = item.name,
        )
    }

    /**
     * Formats one shortage line as "item (qty UOM)", in the order UOM when the
     * shortfall divides evenly by its conversion, otherwise in the base UOM.
     */
    private fun buildShortageNoticeLine(f: OrderLineFill): String {
        // orderConv must be non-zero, or the remainder throws. A shortfall of 24 at conversion 12
        // reads as 2 order units; 25 stays as 25 base units.
        val qtyWithUom = if (f.shortBase % f.orderConv == 0) {
            "${f.shortBase / f.orderConv} ${f.orderUom.name}"
        } else {
            "${f.shortBase} ${f.baseUom.name}"
        }
        return "${f.itemName} ($qtyWithUom)"
    }


    companion object {
        data class LineAmounts(
            val gross: Double,
            val taxable: Double,
            val cgst: Double,
            val sgst: Double,
            val igst: Double,
            val cess: Double,
            val lineTotal: Double,
            val belowCost: Boolean,
        )

        // Rounds a money value to 2 decimal places (paise).
        private fun toPaise(value: Double): Double =
            String.format(Locale.ROOT, "%.2f", value).toDouble()

        internal fun computeLineAmounts(
            row: BillingRowState,
            companyStateCode: String,
            customerStateCode: String,
            chargesTax: Boolean = true,
        ): LineAmounts? {
            val qty  = row.quantity.toDoubleOrNull() ?: return null
            val rate = row.rate.toDoubleOrNull()     ?: return null
            /**
             * A zero or negative quantity or rate is treated like unparseable input.
             */
            if (qty <= 0 || rate <= 0) return null
            val gross = qty * rate
            // The line offer stacks on the manual discount (see lineOfferDiscount);
            // both are subtracted from the gross here.
            val discountAmount = totalLineDiscount(row, gross)
            /**
             * Discounts larger than the gross clamp the taxable amount to 0, which makes every tax
             * component 0.
             */
            val taxAmount      = (gross - discountAmount).coerceAtLeast(0.0)
            // With tax charging off, cgst/sgst/igst/cess all come out 0 and
            // lineTotal equals the taxable amount.
            val effectiveTaxPercent = if (chargesTax) row.taxPercent else 0.0

            /**
             * A blank state code on either side counts as inter-state, so the whole tax goes to
             * IGST.
             */
            val isIntraState = companyStateCode.isNotBlank()
                && customerStateCode.isNotBlank()
                && companyStateCode == customerStateCode

            val (cgst, sgst, igst) = if (isIntraState) {
                // The rate is split evenly, so 18% becomes 9% CGST plus 9% SGST.
                val half = effectiveTaxPercent / 2.0
                Triple(taxAmount * half / 100.0, taxAmount * half / 100.0, 0.0)
            } else {
                Triple(0.0, 0.0, taxAmount * effectiveTaxPercent / 100.0)
            }

            // Cess is a percentage of the taxable amount, zeroed together with
            // tax when charging is off.
            val cess = if (chargesTax) taxAmount * row.cessPercentage / 100.0 else 0.0

            /**
             * The total is summed from unrounded parts and rounded once, so it can differ by a
             * paisa from the sum of the rounded components.
             */
            val lineTotal  = taxAmount + cgst + sgst + igst + cess
            // Flags a line whose net rate per base unit falls below the item's
            // purchase price per base unit.
            val baseQty = qty * row.uomConversion
            /**
             * A conversion of 0 or less gives a net rate of 0, which flags the line whenever a
             * purchase price is set.
             */
            val netPerBase = if (baseQty > 0) taxAmount / baseQty else 0.0
            /**
             * A purchase price of 0 or less never flags a line.
             */
            val belowCost  = row.purchasePricePerBase > 0.0 && netPerBase < row.purchasePricePerBase

            // Every money value is rounded to paise; netPerBase is only used
            // for the cost comparison and is left unrounded.
            return LineAmounts(
                gross     = toPaise(gross),
                taxable   = toPaise(taxAmount),
                cgst      = toPaise(cgst),
                sgst      = toPaise(sgst),
                igst      = toPaise(igst),
                cess      = toPaise(cess),
                lineTotal = toPaise(lineTotal),
                belowCost = belowCost,
            )
        }

        /** Recomputes the row's displayed amounts; a row without valid quantity and rate gets them cleared. */
        internal fun calculateRow(
            row: BillingRowState,
            companyStateCode: String,
            customerStateCode: String,
            chargesTax: Boolean = true,
        ): BillingRowState {
            val amounts = computeLineAmounts(row, companyStateCode, customerStateCode, chargesTax)
                ?: return row.copy(
                    lineOfferSubLabel = "",
                    gross             = "",
                    taxableAmount     = "",
                    cgst              = "",
                    sgst              = "",
                    igst              = "",
                    lineTotal         = "",
                    belowCost         = false,
                )
            return row.copy(
                lineOfferSubLabel = buildLineOfferSubLabel(row, amounts.gross, amounts.taxable),
                gross             = String.format(Locale.ROOT, "%.2f", amounts.gross),
                taxableAmount     = String.format(Locale.ROOT, "%.2f", amounts.taxable),
                cgst              = String.format(Locale.ROOT, "%.2f", amounts.cgst),
                sgst              = String.format(Locale.ROOT, "%.2f", amounts.sgst),
                igst              = String.format(Locale.ROOT, "%.2f", amounts.igst),
                lineTotal         = String.format(Locale.ROOT, "%.2f", amounts.lineTotal),
                belowCost         = amounts.belowCost,
            )
        }

        /** Label describing the line offer on top of the manual (tier) discount; empty without an offer. */
        internal fun buildLineOfferSubLabel(row: BillingRowState, gross: Double, taxable: Double): String {
            val offer = row.lineOffer ?: return ""
            val off = if (offer.mode == DiscountMode.PERCENT) "\u2212${fmtOffer(offer.value)}%"
                else "\u2212\u20b9${fmtOffer(offer.value)}"
            // An unparseable or non-positive tier value is labelled plain "tier".
            val tierValue = row.discount.toDoubleOrNull() ?: 0.0
            val tierPresent = tierValue > 0.0
            val tierText = when {
                !tierPresent -> "tier"
                row.discountMode == DiscountMode.PERCENT -> "tier ${fmtOffer(tierValue)}%"
                else -> "tier \u20b9${fmtOffer(tierValue)}"
            }
            // The effective percentage is derived from gross and taxable. Gross 1000 and taxable
            // 855 give "14.5% total". It is shown only when a tier discount is present alongside
            // the offer.
            val effText = if (gross > 0.0 && tierPresent) {
                "  \u2192  ${String.format("%.1f", (gross - taxable) / gross * 100.0)}% total (stacked, not added)"
            } else {
                ""
            }
            return "\ud83c\udff7 Line offer: ${offer.schemeName}  $off  on top of $tierText$effText"
        }

        // Whole numbers are shown without a fractional part.
        private fun fmtOffer(d: Double): String =
            if (d == d.toLong().toDouble()) d.toLong().toString() else d.toString()

        /** Rupee value of the manual line discount plus the line offer. */
        internal fun totalLineDiscount(row: BillingRowState, gross: Double): Double =
            resolveDiscountAmount(row.discount, row.discountMode, gross) + lineOfferDiscount(row, gross)

        /** Rupee value of the line offer, applied to what is left after the manual
         * discount so the two stack rather than add. 0.0 when the row has no line offer.
         */
        internal fun lineOfferDiscount(
            row: BillingRowState,
            gross: Double,
        ): Double {
            val offer = row.lineOffer ?: return 0.0
            // The offer applies to what remains after the manual discount, so the two stack. For
            // example, gross 1000 with a 10% manual discount leaves 900, and a 5% offer takes 45,
            // for a total of 145 rather than 150.
            val afterManual = (gross - resolveDiscountAmount(row.discount, row.discountMode, gross)).coerceAtLeast(0.0)
            return resolveDiscountAmount(offer.value, offer.mode, afterManual)
        }

        /** Total line discount for the row's quantity × rate. */
        internal fun lineDiscountAmount(row: BillingRowState): Double {
            // Unparseable values count as 0 here instead of skipping the line as
            // computeLineAmounts does.
            val qty = row.quantity.toDoubleOrNull() ?: 0.0
            val rate = row.rate.toDoubleOrNull() ?: 0.0
            return totalLineDiscount(row, qty * rate)
        }

        /** The state code is the GSTIN's first two characters, when both are digits; otherwise empty. */
        internal fun extractStateCode(gstin: String): String {
            if (gstin.length < 2) return ""
            // For example, "27ABCDE1234F1Z5" gives "27".
            val code = gstin.substring(0, 2)
            return if (code.all { it.isDigit() }) code else ""
        }

        // The GSTIN's code where there is one, else the party's own state; blank with neither.
        internal fun customerStateCode(customer: CustomerOption): String =
            extractStateCode(customer.gstin).ifBlank { customer.state?.code?.toString()?.padStart(2, '0').orEmpty() }
    }
}
