/*
 * Holds the state of an order cart screen for one party. Repository flows (priced catalogue with
 * stock, stock committed to open orders, line offers, rebate progress, credit snapshot) are
 * combined with local state (search text, cart map, saving flag, sort mode) into one
 * OrderCartUiState, which is rebuilt whenever any input changes. onEvent only rewrites the local
 * flows; line totals, price-break rates, offer discounts, rebate tags and the credit warning are
 * all derived inside the uiState combine. Confirming reads that derived state, rechecks credit
 * against a fresh snapshot, then saves a new order or updates existingOrderId. Errors, saves and
 * back-navigation are sent once each through the effects channel.
 */
package com.brarivex.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.credit.CreditLimitPolicy
import com.brarivex.app.database.dao.ItemWithStock
import com.brarivex.app.database.dao.PriceBreak
import com.brarivex.app.database.dao.PricedCatalogueItem
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.LineOffer
import com.brarivex.app.repository.OrderMutationResult
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.PartyCreditSnapshot
import com.brarivex.app.repository.RebateProgress
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.repository.SessionProvider
import com.brarivex.app.repository.VisitRepository
import com.brarivex.app.sync.SyncTrigger
import com.brarivex.app.ui.common.toOfferCard
import com.brarivex.app.utils.formatStockQuantity
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Order Cart ViewModel — catalogue search and sort, cart editing with UI-time [UomOption] conversion,
 * price breaks, line offers, rebate progress and the credit-limit warning.
 */
class OrderCartViewModel(
    private val partyId: String,
    private val partyName: String,
    private val itemRepository: ItemRepository,
    private val orderRepository: OrderRepository,
    private val sessionProvider: SessionProvider,
    private val syncTrigger: SyncTrigger,
    private val schemeRepository: SchemeRepository,
    private val visitRepository: VisitRepository,
    /** When non-null, pre-populate cart from existing order items. */
    private val existingOrderId: String? = null
) : ViewModel() {

    /**
     * Raw search text, already cut to MAX_SEARCH_LENGTH by onEvent; a blank value shows the whole
     * catalogue.
     */
    private val _searchQuery = MutableStateFlow("")
    /**
     * Cart keyed by itemId, with at most one entry per item; qty is counted in the entry's chosen
     * unit, not in base units, and may be 0 after typed input.
     */
    private val _cart = MutableStateFlow<Map<String, CartEntry>>(emptyMap())
    /**
     * True while confirmOrder's coroutine runs; it makes canConfirm false, so the private confirm
     * path ignores repeated taps until the finally block clears it.
     */
    private val _isSaving = MutableStateFlow(false)
    /**
     * Buffered, so send does not suspend while the buffer has room; receiveAsFlow hands each
     * effect to one collector only.
     */
    private val _effects = Channel<OrderCartUiEffect>(Channel.BUFFERED)

    init {
        // In edit mode the cart is filled asynchronously from the stored order lines; otherwise it
        // starts empty.
        if (existingOrderId != null) preloadExistingOrder(existingOrderId)
    }

    /** Priced catalogue items with stock for this party. */
    private val catalogue: StateFlow<List<PricedCatalogueItem>> =
        itemRepository.getItemsWithStockForParty(partyId).stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * Base quantity per item already promised in open orders; an item with no row reads as 0
     * downstream, and if rows repeat an itemId, associate keeps the last one.
     */
    private val committedStock: StateFlow<Map<String, Int>> =
        orderRepository.observeCommittedStockPerItem()
            .map { rows -> rows.associate { it.itemId to it.committedBase } }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = emptyMap()
            )

    // Active line offers for the party's channel, fetched once.
    private val lineOffers: StateFlow<Map<String, LineOffer>> =
        flow {
            // Offers and rebates are both looked up by the party's channel, so the channel is read
            // before each query.
            val channel = itemRepository.getPartyChannel(partyId)
            // The time is taken when the flow starts, so only offers active at that moment are
            // shown; a restart after the 5-second WhileSubscribed timeout fetches again with a new
            // time.
            emit(schemeRepository.getActiveLineOffers(channel, System.currentTimeMillis()))
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyMap()
        )

    // Rebate progress for the party; drives the offer cards and per-item tags.
    private val rebateProgress: StateFlow<List<RebateProgress>> = flow {
        // Rebate progress is read once per collection; what the current cart adds is applied later
        // in uiState, not here.
        val channel = itemRepository.getPartyChannel(partyId)
        emit(schemeRepository.getRebateProgress(partyId, channel, System.currentTimeMillis()))
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // One-shot credit snapshot; the over-limit verdict is recomputed as the grand total moves.
    private val partyCredit: StateFlow<PartyCreditSnapshot?> = flow {
        // Stays null until loaded, or when the repository has no snapshot; while null, no credit
        // warning is shown.
        emit(itemRepository.getPartyCreditSnapshot(partyId))
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = null
    )

    /**
     * Starts as FREQUENCY, matching the initial CartContext below, so the first emission and the
     * seed agree.
     */
    private val _sortMode = MutableStateFlow(CatalogueSortMode.FREQUENCY)

    // Bundle the non-catalogue inputs so the final combine stays inside the 5-flow overload.
    internal data class CartContext(
        val committed: Map<String, Int>,
        val offers: Map<String, LineOffer>,
        val sortMode: CatalogueSortMode,
        val rebates: List<RebateProgress>,
        val credit: PartyCreditSnapshot?,
    )

    /**
     * The seed value lets uiState render before any repository flow has emitted.
     */
    private val cartContext: StateFlow<CartContext> =
        combine(committedStock, lineOffers, _sortMode, rebateProgress, partyCredit) { committed, offers, sortMode, rebates, credit ->
            CartContext(committed, offers, sortMode, rebates, credit)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = CartContext(emptyMap(), emptyMap(), CatalogueSortMode.FREQUENCY, emptyList(), null)
        )

    /**
     * Recomputed on every change to the catalogue, query, cart, saving flag or context; the
     * context keeps the upstream values that were last emitted.
     */
    val uiState: StateFlow<OrderCartUiState> = combine(
        catalogue,
        _searchQuery,
        _cart,
        _isSaving,
        cartContext
    ) { items, query, cart, saving, ctx ->
        val committed = ctx.committed
        val offers = ctx.offers
        val sortMode = ctx.sortMode
        val rebates = ctx.rebates
        val credit = ctx.credit
        // Case-insensitive substring match on the item name only; the full list is still used
        // below for rebate, cart and total lookups, so hidden items keep their tags and cart rows.
        val filtered = if (query.isBlank()) items
            else items.filter { it.item.name.contains(query, ignoreCase = true) }
        // FREQUENCY keeps the catalogue's own order; ALPHABETICAL re-sorts by item name.
        val renderOrdered = if (sortMode == CatalogueSortMode.ALPHABETICAL)
            filtered.sortedBy { it.item.name } else filtered
        // Running rebate totals include this cart. Only items of an offered rebate carry a tag; an item
        // in several rebates is tagged by the first rebate that yields a tag.
        val runningBasis = rebates.associateWith { r ->
            r.priorBasis + rebateCartContribution(r, cart, items)
        }
        // Each card is built from the running basis, so progress moves as soon as the cart
        // changes.
        val rebateCards = rebates.map { r -> r.toOfferCard(runningBasis.getValue(r)) }
        // Keyed by itemId; tags are computed for every catalogue item in a rebate, not only for
        // visible ones.
        val rebateTagsByItem: Map<String, String> = buildMap {
            rebates.forEach { r ->
                val basis = runningBasis.getValue(r)
                r.itemIds.forEach itemLoop@{ itemId ->
                    if (containsKey(itemId)) return@itemLoop
                    // Rebate items missing from the catalogue get no tag.
                    val piw = items.firstOrNull { it.item.itemId == itemId } ?: return@itemLoop
                    // Units to reach the next slab are counted in the cart's chosen unit, or in
                    // the largest unit when the item is not in the cart.
                    val chosen = cart[itemId]?.uomOption ?: buildUomOptions(piw.item).first()
                    val tag = rebateItemTag(r, piw.item, chosen, basis)
                    if (tag != null) put(itemId, tag)
                }
            }
        }
        // Each row carries its cart entry, committed stock, scheme badge, price ladder, offer and
        // rebate tag, all looked up by itemId.
        val availableItems = renderOrdered.map { item ->
            val cartEntry = cart[item.item.itemId]
            item.item.toAvailableUiState(
                cartEntry = cartEntry,
                committed = committed[item.item.itemId] ?: 0,
                schemeBadgePct = item.schemeBadgePct,
                priceLadder = item.priceLadder,
                offer = offers[item.item.itemId],
                rebateTag = rebateTagsByItem[item.item.itemId]
            )
        }
        // A cart entry whose item is no longer in the catalogue is dropped here, so it leaves the
        // total and the save but remains in _cart.
        val cartItems = cart.mapNotNull { (itemId, entry) ->
            items.firstOrNull { it.item.itemId == itemId }?.let { priced ->
                priced.item.toCartUiState(entry, priced.priceLadder, offers[itemId], committed[itemId] ?: 0)
            }
        }
        // Sum over cart rows of quantity times unit conversion times the per-base price, less the
        // offer discount. Example: 2 boxes of 12 at 10 with a 10% offer gives 240 minus 24, or
        // 216.
        val grandTotal = cartItems.sumOf { it.quantity * it.selectedUomOption.conversionToBase *
            it.sellingPrice - it.offerDiscount }

        // Credit-limit warning, re-evaluated against the current grand total.
        val sessionLimitWarning = credit?.let { snap ->
            val status = CreditLimitPolicy.evaluate(snap.pendingBalance, snap.creditLimit, grandTotal)
            // The warning is informational here; confirmOrder enforces the limit separately
            // against a fresh snapshot.
            if (status != null && status.isOverLimit)
                "\u26A0 This order would take $partyName \u20B9${formatAmount(status.overBy)} over their \u20B9${formatAmount(status.creditLimit)} credit limit"
            else null
        }

        // canConfirm needs at least one row with a positive quantity, so a cart that holds only
        // zero-quantity rows cannot be confirmed.
        OrderCartUiState(
            partyName = partyName,
            searchQuery = query,
            availableItems = availableItems,
            cartItems = cartItems,
            grandTotal = grandTotal,
            grandTotalLabel = "\u20B9${formatAmount(grandTotal)}",
            isSaving = saving,
            false,
            canConfirm = cartItems.any { it.quantity > 0 } && !saving,
            sortMode = sortMode,
            rebateOffers = rebateCards,
            creditWarning = sessionLimitWarning
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = OrderCartUiState(partyName = partyName)
    )

    /**
     * Changes local state only, except for LogNoOrder and ConfirmOrder, which launch coroutines;
     * uiState reacts to each change.
     */
    fun onEvent(action: OrderCartUiAction) {
        // Cart edits build a new map from the current value, so each change emits a new map rather
        // than mutating the old one.
        when (action) {
            is OrderCartUiAction.SearchQueryChanged ->
                _searchQuery.value = action.query.take(MAX_SEARCH_LENGTH)
            is OrderCartUiAction.AddToCart -> {
                // Adding an item already in the cart does nothing; its quantity stays as it is.
                if (_cart.value.containsKey(action.itemId)) return
                // first throws when the id is not in the current catalogue, so the action must
                // come from a row that is shown.
                val priced = catalogue.value.first { it.item.itemId == action.itemId }
                // buildUomOptions lists units largest first, so first() is the top unit when the
                // item has one.
                val defaultUom = buildUomOptions(priced.item).first() // largest UoM
                _cart.value = _cart.value + (action.itemId to CartEntry(qty = 1, uomOption = defaultUom))
            }
            is OrderCartUiAction.IncrementQty -> {
                // Same catalogue precondition as AddToCart; the catalogue is needed only for the
                // default unit.
                val priced = catalogue.value.first { it.item.itemId == action.itemId }
                val entry = _cart.value[action.itemId]
                // Incrementing an item that is not in the cart adds it with qty 1, just as
                // AddToCart does.
                if (entry == null) {
                    val defaultUom = buildUomOptions(priced.item).first()
                    _cart.value = _cart.value + (action.itemId to CartEntry(qty = 1, uomOption = defaultUom))
                } else {
                    _cart.value = _cart.value + (action.itemId to entry.copy(qty = entry.qty + 1))
                }
            }
            is OrderCartUiAction.DecrementQty -> {
                val entry = _cart.value[action.itemId] ?: return
                val newQty = entry.qty - 1
                // Going from 1 to 0 removes the entry entirely, unlike QuantityChanged, which
                // keeps an entry at 0.
                _cart.value = if (newQty <= 0) {
                    _cart.value - action.itemId
                } else {
                    _cart.value + (action.itemId to entry.copy(qty = newQty))
                }
            }
            is OrderCartUiAction.QuantityChanged -> {
                val entry = _cart.value[action.itemId] ?: return
                // Input is cut to MAX_QTY_DIGITS before parsing, so "123456" becomes 12345; empty
                // or non-numeric text gives 0, and "-5" parses and is then raised to 0.
                val newQty = action.value.take(MAX_QTY_DIGITS).toIntOrNull() ?: 0
                // The entry stays in the cart at qty 0; it is left out of canConfirm and of the
                // saved lines.
                _cart.value = _cart.value + (action.itemId to entry.copy(qty = newQty.coerceAtLeast(0)))
            }
            is OrderCartUiAction.UomChanged -> {
                // A unit change keeps the number typed, so 2 boxes become 2 pieces and the base
                // quantity changes.
                val entry = _cart.value[action.itemId] ?: return
                _cart.value = _cart.value + (action.itemId to entry.copy(uomOption = action.uomOption))
            }
            is OrderCartUiAction.RemoveFromCart -> {
                _cart.value = _cart.value - action.itemId
            }
            is OrderCartUiAction.LogNoOrder -> {
                // No order row; only the visit outcome is recorded.
                viewModelScope.launch {
                    // Recorded as a visit outcome with the given reason; no order is written.
                    visitRepository.logOutcome(partyId, VisitOutcome.NO_ORDER, reason = action.reason)
                    // Sent after logging completes, so the screen closes only once the outcome is
                    // stored.
                    _effects.send(OrderCartUiEffect.NavigateBack)
                }
            }
            is OrderCartUiAction.SetSortMode ->
                _sortMode.value = action.mode
            is OrderCartUiAction.ConfirmOrder -> confirmOrder()
        }
    }

    /**
     * The single public stream of one-shot effects, backed by the buffered channel.
     */
    val effects: Flow<OrderCartUiEffect> = _effects.receiveAsFlow()

    // ── Internal helpers ────────────────────────────────────────────────────

    /** Pre-fill cart from an existing order's line items. Items not yet in catalogue are skipped. */
    private fun preloadExistingOrder(orderId: String) {
        // Runs asynchronously; the cart stays empty until this finishes, then the whole map is
        // replaced.
        viewModelScope.launch {
            // Stored lines carry the quantity and the unit they were ordered in.
            val lines = orderRepository.getOrderItemsWithNames(orderId)
            // Suspends until the catalogue emits a non-empty list, since lines can only be matched
            // against loaded items.
            val cat = catalogue.first { it.isNotEmpty() }
            // Lines whose item is missing from the catalogue are dropped without notice.
            val entries = lines.mapNotNull { line ->
                val priced = cat.firstOrNull { it.item.itemId == line.itemId }
                // The matched entry reuses the stored quantity as a count of the matched unit.
                priced?.let {
                    val uomOptions = buildUomOptions(it.item)
                    // When the stored unit is not among the item's current options, the base unit
                    // (the last option) is used.
                    val matched = uomOptions.firstOrNull { opt -> opt.uom == line.uom }
                        ?: uomOptions.last()
                    line.itemId to CartEntry(qty = line.quantity, uomOption = matched)
                }
            }
            // Replaces any cart edits made before the preload finished.
            _cart.value = entries.toMap()
        }
    }

    /**
     * Entry point for the ConfirmOrder action; it works on the state last emitted, not on a fresh
     * computation.
     */
    private fun confirmOrder() {
        val state = uiState.value
        // Stops when saving is already in progress or no row has a positive quantity.
        if (!state.canConfirm) return

        val employeeId = sessionProvider.currentEmployeeId

        // Passes the snapshot on, so later cart edits do not affect the order being saved.
        confirmOrder(state, employeeId)
    }

    /**
     * Callable directly with any state; only the private overload checks canConfirm, while the
     * credit check below runs on both paths.
     */
    fun confirmOrder(currentState: OrderCartUiState, employeeId: String) {
        viewModelScope.launch {
            // Set before the first suspension, so canConfirm turns false right away and repeated
            // taps are ignored.
            _isSaving.value = true
            try {
                // Refuse to save when the order would push the party past its credit limit
                val credit = itemRepository.getPartyCreditSnapshot(partyId)
                val status = credit?.let {
                    CreditLimitPolicy.evaluate(it.pendingBalance, it.creditLimit, currentState.grandTotal)
                }
                // A null status, from a missing snapshot or a null evaluate, lets the save go
                // ahead.
                if (status?.isOverLimit == true) {
                    _effects.send(OrderCartUiEffect.ShowError(
                        "Cannot save \u2014 " + partyName + " would be \u20b9" +
                            formatAmount(status.overBy) +
                            " over their \u20b9" +
                            formatAmount(status.creditLimit) +
                            " credit limit. Ask the office to collect payment or raise the limit."
                    ))
                    // Returning still runs the finally block, so the saving flag is cleared.
                    return@launch
                }

                // Edits keep the existing order id; new orders get a random UUID.
                val orderId = existingOrderId ?: UUID.randomUUID().toString()

                // Zero-quantity rows are dropped; each saved line gets a new random id, including
                // on edits.
                val orderItems = currentState.cartItems.filter { it.quantity > 0 }.map { line ->
                    OrderItemEntity(
                        id = UUID.randomUUID().toString(),
                        orderId = orderId,
                        itemId = line.itemId,
                        quantity = line.quantity,
                        // The cart's rate is per base unit; an order line's rate is per its unit.
                        rate = line.sellingPrice * line.selectedUomOption.conversionToBase,
                        uom = line.selectedUomOption.uom,
                        uomConversion = line.selectedUomOption.conversionToBase
                    )
                }

                // A new order is inserted; an existing one goes through updateOrder, which may
                // refuse the change.
                when (existingOrderId) {
                    null -> {
                        // Saved as PENDING and stamped with the device time.
                        orderRepository.saveOrder(
                            OrderEntity(
                                id = orderId,
                                partyId = partyId,
                                employeeId = employeeId,
                                timestamp = System.currentTimeMillis(),
                                status = OrderStatus.PENDING
                            ),
                            orderItems
                        )
                        // Only new orders record a productive visit; edits leave the visit outcome
                        // as it was.
                        visitRepository.logOutcome(partyId, VisitOutcome.PRODUCTIVE)
                        // Upload starts once the order is stored, before the screen is told it was
                        // saved.
                        syncTrigger.triggerImmediateUpload()
                        _effects.send(OrderCartUiEffect.OrderSaved)
                    }
                    else -> {
                        // The result tells whether the edit was applied or blocked by the sync
                        // status or the order status.
                        val result = orderRepository.updateOrder(existingOrderId, orderItems)
                        when (result) {
                            is OrderMutationResult.Success -> {
                                // Same upload-then-notify order as for a new order.
                                syncTrigger.triggerImmediateUpload()
                                _effects.send(OrderCartUiEffect.OrderSaved)
                            }
                            is OrderMutationResult.BlockedBySyncStatus -> {
                                // Only IN_PROGRESS and SYNCED are expected to block; the other two
                                // branches throw through error().
                                val message = when (result.syncStatus) {
                                    SyncStatus.IN_PROGRESS ->
                                        "This order is currently uploading. Please call the office for any changes."
                                    SyncStatus.SYNCED ->
                                        "This order has already uploaded. Please call the office for any changes."
                                    // The IllegalStateException from error() is caught below and
                                    // turned into the generic failure message.
                                    SyncStatus.PENDING, SyncStatus.FAILED ->
                                        error("Invariant violation: PENDING/FAILED orders should be editable")
                                }
                                // The error is sent before NavigateBack so the message is queued
                                // first.
                                _effects.send(OrderCartUiEffect.ShowError(message))
                                _effects.send(OrderCartUiEffect.NavigateBack)
                            }
                            is OrderMutationResult.BlockedByOrderStatus -> {
                                // PENDING is the only editable status; every other status maps to
                                // a message.
                                val message = when (result.orderStatus) {
                                    OrderStatus.PARTIAL, OrderStatus.COMPLETED, OrderStatus.SHORT_CLOSED ->
                                        "This order has already been completed and cannot be edited."
                                    OrderStatus.CANCELLED ->
                                        "This order has been cancelled and cannot be edited."
                                    OrderStatus.PENDING ->
                                        error("Invariant violation: PENDING orders should be editable")
                                }
                                _effects.send(OrderCartUiEffect.ShowError(message))
                                _effects.send(OrderCartUiEffect.NavigateBack)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers repository failures and the error() branches above; the user sees one
                // generic message and stays on the screen.
                _effects.send(OrderCartUiEffect.ShowError("Failed to save order. Please try again."))
            } finally {
                // Runs on every exit path, including the credit-limit return, which enables
                // confirming again.
                _isSaving.value = false
            }
        }
    }

    /** Unit options from largest to base: top (if any), mid (if any), then base. */
    private fun buildUomOptions(item: ItemWithStock): List<UomOption> = buildList {
        // Either optional unit may be absent; the base unit is always present, so the list is
        // never empty.
        val top = item.topUom
        val mid = item.midUom
        // The top conversion is multiplied by the mid conversion to reach base units. Example: 4
        // boxes per carton and 12 pieces per box give 48.
        if (top != null) add(UomOption(top, item.topConversion * item.midConversion))
        if (mid != null) add(UomOption(mid, item.midConversion))
        add(UomOption(item.baseUom, 1))
    }

    /**
     * Builds the catalogue row; cart-related fields are empty or zero when the item is not in the
     * cart.
     */
    private fun ItemWithStock.toAvailableUiState(
        cartEntry: CartEntry?,
        committed: Int,
        schemeBadgePct: Double? = null,
        priceLadder: List<PriceBreak> = emptyList(),
        offer: LineOffer? = null,
        rebateTag: String? = null
    ): AvailableItemUiState {
        // Used to choose the active price break and the bulk hint. Example: 2 boxes of 12 give 24.
        val currentQtyBase = cartEntry?.let { it.qty * it.uomOption.conversionToBase } ?: 0
        // Arguments are positional, so their order must follow the AvailableItemUiState
        // constructor.
        return AvailableItemUiState(
            itemId,
            name,
            baseUom,
            totalStock,
            formatStockQuantity(),
            buildUomOptions(this).map { opt ->
                "\u20B9${formatAmount(sellingPrice * opt.conversionToBase)} / ${opt.uom.displayName}"
            },
            sellingPrice,
            schemeBadgePct,
            sellingPrice <= 0.0,
            cartEntry != null,
            cartEntry?.qty ?: 0,
            cartEntry?.uomOption?.uom?.displayName ?: "",
            committedLabel(committed),
            cartEntry?.let { buildUomOptions(this) } ?: emptyList(),
            cartEntry?.uomOption,
            priceLadder.isNotEmpty(),
            priceLadder.toBreakUiStates(baseUom, currentQtyBase),
            if (cartEntry != null) priceLadder.bulkNudge(currentQtyBase, baseUom) else null,
            offer?.headline(),
            rebateTag
        )
    }

    /** What the cart adds towards a rebate: base quantity or value, depending on the rebate's basis. */
    private fun rebateCartContribution(
        r: RebateProgress,
        cart: Map<String, CartEntry>,
        items: List<PricedCatalogueItem>
    ): Double =
        cart.entries.filter { r.itemIds.contains(it.key) }.sumOf { (itemId, entry) ->
            val priced = items.firstOrNull { it.item.itemId == itemId }
            // Cart items that are no longer in the catalogue add nothing.
            if (priced == null) {
                0.0
            } else {
                val qtyBase = (entry.qty * entry.uomOption.conversionToBase).toDouble()
                // The value basis uses the item's selling price, not a price-break rate. Example:
                // 24 base units at 10 add 24 or 240.
                if (r.basis == TargetBasis.QUANTITY) qtyBase else qtyBase * priced.item.sellingPrice
            }
        }

    /** Tag telling how many units of [chosen] reach the next slab, or that the top slab is unlocked. */
    private fun rebateItemTag(r: RebateProgress, item: ItemWithStock, chosen: UomOption, running: Double): String? {
        // Assumes the slabs are in ascending threshold order and non-empty; past every threshold,
        // the last slab's reward is reported as unlocked.
        val next = r.slabs.firstOrNull { it.threshold > running }
            ?: return "\uD83C\uDFAF ${r.slabs.last().rewardLabel} bonus unlocked \uD83C\uDF89"
        // Always positive, since next.threshold is above running.
        val gap = next.threshold - running
        val unitsCeil = if (r.basis == TargetBasis.QUANTITY) {
            // Example: gap 70 on a box of 12 gives ceil(5.83) = 6 boxes.
            ceil(gap / chosen.conversionToBase)
        } else {
            val ratePerChosen = item.sellingPrice * chosen.conversionToBase
            // Value tags need a positive price; unpriced items get no tag.
            if (ratePerChosen <= 0.0) return null
            // Example: gap 500 at 10 per piece with boxes of 12 gives ceil(500 / 120) = 5 boxes.
            ceil(gap / ratePerChosen)
        }
        // Makes sure the tag asks for at least one unit.
        val unitsNeeded = unitsCeil.toInt().coerceAtLeast(1)
        return "\uD83C\uDFAF +$unitsNeeded ${chosen.uom.displayName} \u2192 ${next.rewardLabel} bonus"
    }

    /**
     * Empty when nothing is committed. Example: stock 100 with 30 committed gives 30 in open
     * orders and 70 uncommitted.
     */
    private fun ItemWithStock.committedLabel(committed: Int): String {
        if (committed <= 0) return ""
        val uncommitted = totalStock - committed
        // When commitments reach or pass the stock, "none uncommitted" is shown instead of a zero
        // or negative count.
        val remainder = if (uncommitted > 0) "${formatStockQuantity(uncommitted)} uncommitted" else "none uncommitted"
        return "${formatStockQuantity(committed)} in open orders \u2014 $remainder"
    }

    /**
     * Builds the cart row, including stock warnings, the price-break rate, the offer discount and
     * the line total.
     */
    private fun ItemWithStock.toCartUiState(
        entry: CartEntry,
        priceLadder: List<PriceBreak> = emptyList(),
        offer: LineOffer? = null,
        committed: Int = 0
    ): CartItemUiState {
        val qtyInBase = entry.qty * entry.uomOption.conversionToBase
        val uncommitted = totalStock - committed
        // Over total stock beats over uncommitted stock. Example: stock 100, 30 committed: 80
        // gives the "may be short" text, and 120 gives the advance-order text.
        val warning = when {
            qtyInBase > totalStock -> "Only ${formatStockQuantity()} in stock \u2014 advance order"
            qtyInBase > uncommitted ->
                "${formatStockQuantity(committed)} already promised in other orders \u2014 may be short"
            else -> null
        }
        // Without a reached break the item's own price is used. Example: a break of 9 from 12
        // units gives 216 for 24 units.
        val rate = priceLadder.rateForQtyBase(qtyInBase) ?: sellingPrice
        // An unpriced line gets no discount and shows "Set at counter" instead of a total.
        val unpriced = rate <= 0.0
        val gross = qtyInBase * rate
        // The offer applies to the gross line amount after the price-break rate.
        val offerDiscount = if (unpriced) 0.0 else offer?.discountOn(gross) ?: 0.0
        val lineTotal = gross - offerDiscount
        // Price per chosen unit shown in the price label, the base rate times the conversion.
        val effectivePrice = rate * entry.uomOption.conversionToBase
        // Arguments are positional, so their order must follow the CartItemUiState constructor.
        return CartItemUiState(
            itemId,
            name,
            baseUom,
            totalStock,
            rate,
            if (entry.qty == 0) "" else entry.qty.toString(),
            entry.qty,
            entry.uomOption,
            buildUomOptions(this),
            if (unpriced) "Unpriced"
            else "\u20B9${formatAmount(effectivePrice)} / ${entry.uomOption.uom.displayName}",
            if (unpriced) "Set at counter" else "\u20B9${formatAmount(lineTotal)}",
            warning,
            priceLadder.isNotEmpty() && rate < sellingPrice,
            priceLadder.bulkNudge(qtyInBase, baseUom),
            if (offerDiscount > 0.0) offer?.subRow(offerDiscount) else null,
            offerDiscount
        )
    }

    /**
     * One-line offer label for the catalogue row; PERCENT and AMOUNT are the two modes handled.
     */
    private fun LineOffer.headline(): String = when (mode) {
        RebateMode.PERCENT -> "$schemeName \u00B7 ${formatAmount(value)}% off"
        RebateMode.AMOUNT -> "$schemeName \u00B7 \u20B9${formatAmount(value)} off/bill"
    }

    /**
     * Never negative, and never above gross in AMOUNT mode. Example: 10% of 240 is 24, and an
     * amount of 300 on a gross of 240 gives 240.
     */
    private fun LineOffer.discountOn(gross: Double): Double = when (mode) {
        RebateMode.PERCENT -> gross * value / 100.0
        RebateMode.AMOUNT -> value.coerceAtMost(gross)
    }.coerceAtLeast(0.0)

    /**
     * Shown under a cart row only when the discount is positive; the percent is added only in
     * PERCENT mode.
     */
    private fun LineOffer.subRow(discount: Double): String {
        val suffix = if (mode == RebateMode.PERCENT) " (${formatAmount(value)}%)" else ""
        return "\u21B3 $schemeName  \u2212\u20B9${formatAmount(discount)}$suffix"
    }

    /** Rate of the highest price break the quantity reaches, or null when none applies. */
    private fun List<PriceBreak>.rateForQtyBase(qtyBase: Int): Double? =
        lastOrNull { qtyBase >= it.minQtyBase }?.ratePerBase

    /** Hint for the next price break above the current quantity, or null at the top break. */
    private fun List<PriceBreak>.bulkNudge(qtyBase: Int, baseUom: Uom): String? {
        // Assumes breaks are in ascending minQtyBase order, so the first one above the quantity is
        // the next tier.
        val next = firstOrNull { it.minQtyBase > qtyBase } ?: return null
        // Example: 20 units with the next break at 48 gives "Add 28 more".
        val gap = (next.minQtyBase - qtyBase).toInt().coerceAtLeast(1)
        val unit = baseUom.displayName.lowercase()
        val pct = next.discountOffMrpPct?.let { " (${it.roundToInt()}% off)" } ?: ""
        return "Add $gap more $unit \u2192 \u20B9${formatAmount(next.ratePerBase)} / $unit$pct"
    }

    /**
     * One display row per break, with a quantity range, a rate, an optional percent and an active
     * flag.
     */
    private fun List<PriceBreak>.toBreakUiStates(baseUom: Uom, currentQtyBase: Int): List<PriceBreakUiState> {
        val unit = baseUom.displayName.lowercase()
        return mapIndexed { index, brk ->
            val lower = maxOf(1, brk.minQtyBase.toInt())
            // Each range ends one below the next break. Example: breaks at 0, 12 and 48 read 1–11,
            // 12–47 and 48+.
            val upper = getOrNull(index + 1)?.let { it.minQtyBase.toInt() - 1 }
            // A row is active only for a positive quantity inside its range. Example: 20 units
            // activate the 12–47 row.
            val nextThreshold = getOrNull(index + 1)?.minQtyBase
            PriceBreakUiState(
                if (upper == null) "$lower+ $unit" else "$lower\u2013$upper $unit",
                "\u20B9${formatAmount(brk.ratePerBase)} / $unit",
                brk.discountOffMrpPct?.let { "${it.roundToInt()}% off" } ?: "",
                currentQtyBase > 0 && currentQtyBase >= brk.minQtyBase &&
                    (nextThreshold == null || currentQtyBase < nextThreshold)
            )
        }
    }

    /** Whole amounts without decimals, others with two. */
    private fun formatAmount(amount: Double): String =
        if (amount % 1.0 == 0.0) amount.toLong().toString() else String.format("%.2f", amount)

    /**
     * Quantity counted in the chosen unit; the base quantity is qty times
     * uomOption.conversionToBase.
     */
    private data class CartEntry(
        val qty: Int,
        val uomOption: UomOption
    )

    /**
     * Input limits applied in onEvent.
     */
    private companion object {
        // Search text longer than this is cut rather than rejected.
        const val MAX_SEARCH_LENGTH = 50
        /** Max digits accepted for a typed quantity. */
        const val MAX_QTY_DIGITS = 5
    }
}
