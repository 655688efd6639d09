/*
 * Runs the van loading and unloading screen as a single VanLoadUiState held in a StateFlow. On
 * creation it starts long-lived collectors that copy repository streams (bill outstanding amounts,
 * routes, drivers, vehicle labels, unresolved deliveries, open loads) into that state. Keyed
 * collectors re-query loadable bills, on-van counts and the chosen load's items and invoices
 * whenever the route, bill selection or load changes. Actions arrive through onEvent, which either
 * edits the state in place or launches a coroutine for driver creation, dispatch, reconcile,
 * credit or printing. Crediting is two-step: RequestCredit builds a preview and ConfirmCredit
 * books it.
 */
package com.brarivex.app.ui.vanloading

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.printing.VanDocumentPrintService
import com.brarivex.app.printing.VanDropData
import com.brarivex.app.printing.VanDropLine
import com.brarivex.app.printing.VanLoadingSheetData
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.SalesMemoRepository
import com.brarivex.app.repository.UnresolvedDelivery
import com.brarivex.app.repository.VanLoadRepository
import com.brarivex.app.repository.VanPrintData
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.acceptedQtyEdit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

class VanLoadViewModel(
    private val repository: VanLoadRepository,
    private val billingRepository: BillingRepository,
    private val salesMemoRepository: SalesMemoRepository,
    private val printService: VanDocumentPrintService,
    /** Used only to observe bill statuses. */
    private val allocationRepository: PaymentAllocationRepository,
) : ViewModel() {

    /**
     * All writes go through update, which retries its lambda on a concurrent change, so the many
     * collectors below each replace only their own field without losing another's.
     */
    private val _state = MutableStateFlow(VanLoadUiState())
    val state: StateFlow<VanLoadUiState> = _state.asStateFlow()

    /**
     * Each collector lives as long as viewModelScope.
     */
    init {
        viewModelScope.launch {
            // Keeps only each bill's outstanding amount, keyed by the same invoice id as the
            // statuses map.
            allocationRepository.observeBillStatuses().collect { statuses ->
                _state.update { it.copy(outstandingByInvoiceId = statuses.mapValues { (_, bill) -> bill.outstanding }) }
            }
        }
        viewModelScope.launch {
            repository.getActiveRoutes().collect { routes ->
                _state.update { it.copy(routes = routes) }
            }
        }
        viewModelScope.launch {
            repository.getActiveDrivers().collect { drivers ->
                _state.update { it.copy(drivers = drivers) }
            }
        }
        viewModelScope.launch {
            repository.observeKnownVehicleLabels().collect { labels ->
                _state.update { it.copy(knownVehicleLabels = labels) }
            }
        }
        viewModelScope.launch {
            repository.observeUnresolvedDeliveries().collect { deliveries ->
                _state.update { it.copy(unresolvedDeliveries = deliveries) }
            }
        }
        viewModelScope.launch {
            repository.observeOpenVanLoads().collect { openLoads ->
                _state.update { it.copy(openLoads = openLoads) }
            }
        }

        // Loadable bills for the selected route.
        viewModelScope.launch {
            // distinctUntilChanged keeps edits to unrelated fields from restarting the query, and
            // flatMapLatest cancels the previous route's query on a switch. The date window is
            // computed once per route change, from seven days before today's start to today's end,
            // so it does not roll over at midnight until the route changes again; a null route
            // yields an empty list.
            _state.map { it.selectedRouteId }
                .distinctUntilChanged()
                .flatMapLatest { routeId ->
                    if (routeId == null) flowOf(emptyList())
                    else repository.observeLoadableInvoices(routeId, windowStart(), RegisterDateUtils.endOfDay())
                }
                .collect { invoices -> _state.update { it.copy(loadableInvoices = invoices) } }
        }

        // Selected bills that already sit on an outstanding van.
        viewModelScope.launch {
            // Only the count of selected bills already on an outstanding van is kept; an empty
            // selection skips the repository and reports 0.
            _state.map { it.selectedInvoiceIds }
                .distinctUntilChanged()
                .flatMapLatest { ids ->
                    if (ids.isEmpty()) flowOf(emptySet())
                    else repository.observeInvoicesOnOutstandingVan(ids)
                }
                .collect { onVan -> _state.update { it.copy(invoicesOnOutstandingVanCount = onVan.size) } }
        }

        // Items of the van load being unloaded.
        viewModelScope.launch {
            // A null load clears the items; the invoices collector below is keyed the same way, so
            // both lists follow the same selection.
            _state.map { it.selectedLoadId }
                .distinctUntilChanged()
                .flatMapLatest { loadId ->
                    if (loadId == null) flowOf(emptyList()) else repository.observeCarriedItemsForLoad(loadId)
                }
                .collect { items -> _state.update { it.copy(selectedLoadItems = items) } }
        }

        // Invoices of the van load being unloaded.
        viewModelScope.launch {
            _state.map { it.selectedLoadId }
                .distinctUntilChanged()
                .flatMapLatest { loadId ->
                    if (loadId == null) flowOf(emptyList())
                    else repository.observeInvoicesForLoad(loadId)
                }
                .collect { invoices -> _state.update { it.copy(selectedLoadInvoices = invoices) } }
        }
    }

    fun onEvent(action: VanLoadAction) {
        when (action) {
            is VanLoadAction.SelectTab -> _state.update { it.copy(tab = action.tab) }

            is VanLoadAction.SelectRoute -> _state.update {
                // Picking a route stores its id and uses its name as the search text; the id
                // change restarts the loadable-bill query in init.
                it.copy(
                    selectedRouteId = action.routeId,
                    routeQuery = action.routeName,
                )
            }
            is VanLoadAction.UpdateRouteQuery -> _state.update {
                // Typing clears the chosen route, which empties loadableInvoices through the route
                // collector; selectedInvoiceIds are left as they were.
                it.copy(selectedRouteId = null, routeQuery = action.query)
            }

            is VanLoadAction.SelectDriver -> _state.update {
                it.copy(selectedDriverId = action.employeeId, driverQuery = action.driverName)
            }
            is VanLoadAction.UpdateDriverQuery -> _state.update {
                // No driver is held as an empty string here, not as null the way the route is.
                it.copy(selectedDriverId = "", driverQuery = action.query) // typing resets selection
            }

            VanLoadAction.ShowAddDriverDialog -> _state.update {
                // Opens the add-driver dialog with the typed search text, trimmed, as the
                // suggested name and a blank phone.
                it.copy(
                    showAddDriverDialog = true,
                    newDriverName = it.driverQuery.trim(),
                    newDriverPhone = "",
                    addDriverError = null,
                )
            }
            // Closing the dialog drops the draft. The next two handlers cap the name at 50
            // characters and keep only the digits of the phone, then the first ten: "+91
            // 98765-43210" becomes "9198765432".
            VanLoadAction.DismissAddDriverDialog ->
                _state.update {
                    it.copy(showAddDriverDialog = false, newDriverName = "", newDriverPhone = "", addDriverError = null)
                }
            is VanLoadAction.UpdateNewDriverName ->
                _state.update { it.copy(newDriverName = action.name.take(50), addDriverError = null) }
            is VanLoadAction.UpdateNewDriverPhone ->
                _state.update { it.copy(newDriverPhone = action.phone.filter(Char::isDigit).take(10)) }
            VanLoadAction.ConfirmAddDriver -> addDriver()

            is VanLoadAction.UpdateVehicleLabel -> _state.update { it.copy(vehicleLabel = action.value.take(20)) }
            is VanLoadAction.UpdateNotes -> _state.update { it.copy(notes = action.value.take(200)) }

            is VanLoadAction.ToggleInvoice -> _state.update { s ->
                val next = s.selectedInvoiceIds.toMutableSet()
                // Set.add returns false when the id is already present, so the same action both
                // selects and deselects: {A} toggled with A gives {}, with B gives {A, B}.
                if (!next.add(action.invoiceId)) next.remove(action.invoiceId)
                s.copy(selectedInvoiceIds = next)
            }
            VanLoadAction.SelectAllInvoices -> _state.update {
                // Replaces the selection with every currently loadable bill, dropping selected ids
                // that are no longer in that list.
                it.copy(selectedInvoiceIds = it.loadableInvoices.map { inv -> inv.invoiceId }.toSet())
            }
            VanLoadAction.ClearInvoiceSelection ->
                _state.update { it.copy(selectedInvoiceIds = emptySet()) }

            VanLoadAction.Dispatch -> dispatch()

            is VanLoadAction.PrintLoadingSheet -> print(action.vanLoadId, deliveryNotes = false)
            is VanLoadAction.PrintDeliveryNotes -> print(action.vanLoadId, deliveryNotes = true)

            is VanLoadAction.RequestCredit -> loadCreditPreview(action.delivery)
            // Closing the preview also clears its lines and loading flag, so a preview still
            // loading is discarded by the stale check in loadCreditPreview.
            VanLoadAction.DismissCreditConfirm ->
                _state.update { it.copy(pendingCreditConfirm = null, creditPreview = emptyList(), isCreditPreviewLoading = false) }
            VanLoadAction.ConfirmCredit -> creditOutstanding()

            is VanLoadAction.SelectLoad -> _state.update {
                // Switching loads discards every accepted quantity typed for the previous load.
                it.copy(
                    selectedLoadId = action.vanLoadId,
                    acceptedByItemId = emptyMap(),
                    acceptedMidByItemId = emptyMap(),
                    acceptedLooseByItemId = emptyMap(),
                )
            }
            is VanLoadAction.UpdateAccepted -> _state.update { s ->
                s.copy(
                    acceptedByItemId = s.acceptedByItemId +
                        (action.itemId to acceptedQtyEdit(s.acceptedByItemId[action.itemId], action.value)),
                )
            }
            is VanLoadAction.UpdateAcceptedMid -> _state.update { s ->
                s.copy(
                    acceptedMidByItemId = s.acceptedMidByItemId +
                        (action.itemId to acceptedQtyEdit(s.acceptedMidByItemId[action.itemId], action.value)),
                )
            }
            is VanLoadAction.UpdateAcceptedLoose -> _state.update { s ->
                s.copy(
                    acceptedLooseByItemId = s.acceptedLooseByItemId +
                        (action.itemId to acceptedQtyEdit(s.acceptedLooseByItemId[action.itemId], action.value)),
                )
            }
            is VanLoadAction.AcceptAll -> _state.update { s ->
                val ids = s.itemsFor(action.vanLoadInvoiceId)
                // Fills the whole, mid and loose fields of each item returned by itemsFor with its
                // deliverableSplit parts; the maps are merged, so entries for other invoices in
                // the load stay.
                s.copy(
                    acceptedByItemId = s.acceptedByItemId + ids.associate { it.id to it.deliverableSplit.whole.toString() },
                    acceptedMidByItemId = s.acceptedMidByItemId + ids.associate { it.id to it.deliverableSplit.mid.toString() },
                    acceptedLooseByItemId = s.acceptedLooseByItemId + ids.associate { it.id to it.deliverableSplit.loose.toString() },
                )
            }
            is VanLoadAction.RefuseAll -> _state.update { s ->
                val ids = s.itemsFor(action.vanLoadInvoiceId)
                // Sets all three fields to "0" for the invoice's items, merged the same way as
                // AcceptAll.
                s.copy(
                    acceptedByItemId = s.acceptedByItemId + ids.associate { it.id to "0" },
                    acceptedMidByItemId = s.acceptedMidByItemId + ids.associate { it.id to "0" },
                    acceptedLooseByItemId = s.acceptedLooseByItemId + ids.associate { it.id to "0" },
                )
            }
            VanLoadAction.Reconcile -> reconcile()

            VanLoadAction.DismissMessage -> _state.update { it.copy(message = null) }
        }
    }

    /**
     * Validates the draft, then adds the driver in a coroutine; isAddingDriver guards against a
     * second confirm while one is in flight, and a blank name sets an error without calling the
     * repository.
     */
    private fun addDriver() {
        val s = _state.value
        if (s.isAddingDriver) return
        val name = s.newDriverName.trim()
        if (name.isBlank()) {
            _state.update { it.copy(addDriverError = "Enter the driver's name.") }
            return
        }
        // Setting the flag before launching means a repeat confirm returns at the guard above. The
        // phone is read from the snapshot s, taken before this update.
        _state.update { it.copy(addDriverError = null, isAddingDriver = true) }
        viewModelScope.launch {
            try {
                val driver = repository.addDriver(name, s.newDriverPhone.trim())
                _state.update {
                    // Select the new driver straight away.
                    it.copy(
                        selectedDriverId = driver.id,
                        driverQuery = driver.name,
                        showAddDriverDialog = false,
                        newDriverName = "",
                        newDriverPhone = "",
                        addDriverError = null,
                        isAddingDriver = false,
                    )
                }
            } catch (e: Exception) {
                // On failure the dialog stays open with the error and the draft kept, so the user
                // can retry.
                _state.update { it.copy(addDriverError = e.message ?: "Could not add the driver.", isAddingDriver = false) }
            }
        }
    }

    /**
     * Uses the snapshot s throughout, so edits made after the tap do not change what is
     * dispatched; canDispatch decides whether anything happens.
     */
    private fun dispatch() {
        val s = _state.value
        if (!s.canDispatch) return
        // isSaving is set before the coroutine starts; the failure path clears it and the success
        // path replaces the whole state.
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                // The same timestamp feeds both the load number and the dispatch time, e.g. now =
                // 1234567890123 gives "VAN-1234567890123".
                val now = System.currentTimeMillis()
                // A random id is made here so it can be passed to the repository and kept as
                // lastDispatchedVanId afterwards.
                val vanLoadId = UUID.randomUUID().toString()
                repository.dispatch(
                    vanLoadId = vanLoadId,
                    loadNumber = "VAN-$now",
                    routeId = s.selectedRouteId,
                    vehicleLabel = s.vehicleLabel,
                    employeeId = s.selectedDriverId,
                    notes = s.notes,
                    invoiceIds = s.selectedInvoiceIds.toList(),
                    now = now,
                )
                // Start a fresh form, keeping the lists and the driver and vehicle choices.
                _state.update {
                    // Every field not listed returns to its VanLoadUiState default, including the
                    // route choice, bill selection, notes and isSaving. Unload-side fields are
                    // copied from the current state, not from s, so work done on the unload tab
                    // during the save survives.
                    VanLoadUiState(
                        tab = it.tab,
                        routes = it.routes,
                        drivers = it.drivers,
                        selectedDriverId = it.selectedDriverId,
                        driverQuery = it.driverQuery,
                        vehicleLabel = it.vehicleLabel,
                        knownVehicleLabels = it.knownVehicleLabels,
                        openLoads = it.openLoads,
                        unresolvedDeliveries = it.unresolvedDeliveries,
                        outstandingByInvoiceId = it.outstandingByInvoiceId,
                        selectedLoadId = it.selectedLoadId,
                        selectedLoadItems = it.selectedLoadItems,
                        selectedLoadInvoices = it.selectedLoadInvoices,
                        acceptedByItemId = it.acceptedByItemId,
                        acceptedMidByItemId = it.acceptedMidByItemId,
                        acceptedLooseByItemId = it.acceptedLooseByItemId,
                        pendingCreditConfirm = it.pendingCreditConfirm,
                        creditPreview = it.creditPreview,
                        isCreditPreviewLoading = it.isCreditPreviewLoading,
                        lastDispatchedVanId = vanLoadId,
                        lastDispatchedLabel = s.vehicleLabel,
                        message = "Van dispatched ✓ These bills now read In Transit.",
                    )
                }
            } catch (e: Exception) {
                // A failed dispatch leaves the form untouched so it can be sent again.
                _state.update { it.copy(isSaving = false, message = "Could not dispatch: ${e.message}") }
            }
        }
    }

    /** Books the accepted quantities of the selected van load. */
    private fun reconcile() {
        // Reconcile needs a chosen load and canReconcile; a blocked call while a save is running
        // returns without any message.
        val s = _state.value
        val loadId = s.selectedLoadId
        if (loadId == null || !s.canReconcile) {
            if (!s.isSaving) _state.update {
                it.copy(
                    message = if (loadId == null) "Pick the van you are unloading first."
                    else "Every line needs an accepted quantity, and none may exceed what is still deliverable — check the highlighted lines.",
                )
            }
            return
        }
        // Maps every carried item id to its accepted base quantity; a line whose acceptedBase
        // returns null is booked as 0 delivered.
        val delivered = s.selectedLoadItems.associate { line ->
            line.id to (s.acceptedBase(line) ?: 0)
        }
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                repository.reconcile(loadId, delivered, System.currentTimeMillis())
                _state.update {
                    it.copy(
                        // The van is settled; drop its selection and lists.
                        selectedLoadId = null,
                        selectedLoadInvoices = emptyList(),
                        selectedLoadItems = emptyList(),
                        acceptedByItemId = emptyMap(),
                        acceptedMidByItemId = emptyMap(),
                        acceptedLooseByItemId = emptyMap(),
                        isSaving = false,
                        message = "Van reconciled ✓ Delivery outcomes are now on the bills.",
                    )
                }
            } catch (e: Exception) {
                // On failure the selection and typed quantities stay so the user can retry.
                _state.update { it.copy(isSaving = false, message = "Could not reconcile: ${e.message}") }
            }
        }
    }

    /**
     * Gather one unresolved delivery into a confirmable credit preview —
     * greyed reasons included. The credit itself is deferred to
     * [creditOutstanding].
     */
    private fun loadCreditPreview(delivery: UnresolvedDelivery) {
        // The delivery is stored at once so the confirm dialog can open in a loading state before
        // any line arrives.
        _state.update {
            it.copy(
                pendingCreditConfirm = delivery,
                creditPreview = emptyList(),
                isCreditPreviewLoading = true,
            )
        }
        viewModelScope.launch {
            // A failed lookup gives an empty preview rather than a message. Only lines with
            // something outstanding are shown, valued pro rata: taxable 900 plus tax 100 with 4 of
            // 10 billed base units outstanding gives 1000 × 0.4 = "₹400.00". Lines that do not
            // credit cleanly carry a reason naming their unit.
            val lines = runCatching { repository.getOutstandingLinesForInvoice(delivery.invoiceId) }
                .getOrDefault(emptyList())
                .filter { it.outstandingBase > 0 }
                .map { line ->
                    CreditPreviewLine(
                        itemName = line.itemName,
                        batchNumber = line.batchNumber,
                        quantityLabel = line.outstandingLabel,
                        valueLabel = "₹%.2f".format(
                            (line.taxableAmount + line.taxAmount) *
                                (line.outstandingBase.toDouble() / line.billedBase)
                        ),
                        blockedReason = if (line.creditsCleanly) null
                        else "does not divide into whole ${line.uom.displayName} — use Sales Return",
                    )
                }
            _state.update {
                // Results are dropped when the dialog was closed or another delivery was requested
                // meanwhile, so a slow lookup cannot overwrite a newer preview.
                if (it.pendingCreditConfirm?.invoiceId != delivery.invoiceId) it
                else it.copy(creditPreview = lines, isCreditPreviewLoading = false)
            }
        }
    }

    /**
     * Credits the outstanding lines of the confirmed delivery. When nothing can
     * be credited here, points to the Sales Memos register or the Sales Return
     * screen instead.
     */
    private fun creditOutstanding() {
        // Without a pending delivery there is nothing to confirm.
        val target = _state.value.pendingCreditConfirm ?: return
        // When canRaiseCredit is false the dialog closes and the message sends memos to the Sales
        // Memos register and bills to the Sales Return screen.
        if (!_state.value.canRaiseCredit) {
            _state.update {
                it.copy(
                    pendingCreditConfirm = null,
                    creditPreview = emptyList(),
                    message = "Nothing on ${target.invoiceNumber} can be credited from here — " +
                        if (target.isMemo) "use the Sales Memos register." else "use the Sales Return screen.",
                )
            }
            return
        }
        // Clearing pendingCreditConfirm before launching makes a repeat confirm return at the
        // first guard.
        _state.update { it.copy(pendingCreditConfirm = null, creditPreview = emptyList(), isSaving = true) }
        viewModelScope.launch {
            try {
                // Memos and invoices are credited through different repositories, both keyed by
                // the delivery's invoiceId.
                if (target.isMemo) {
                    salesMemoRepository.returnUndelivered(memoId = target.invoiceId)
                } else {
                    billingRepository.creditOutstandingDelivery(originalInvoiceId = target.invoiceId)
                }
                // Nothing here edits unresolvedDeliveries; that list changes only when its
                // collector in init receives a new emission.
                _state.update {
                    it.copy(
                        isSaving = false,
                        message = "${target.invoiceNumber} credited.",
                    )
                }
            } catch (e: Exception) {
                _state.update {
                    it.copy(isSaving = false, message = "Could not credit: ${e.message}")
                }
            }
        }
    }

    /**
     * Printing does not touch isSaving. Both document kinds are built from the same VanPrintData
     * mapped by toSheetData; no print data means a message instead.
     */
    private fun print(vanLoadId: String, deliveryNotes: Boolean) {
        viewModelScope.launch {
            val sheet = repository.buildPrintData(vanLoadId)?.toSheetData()
            if (sheet == null) {
                _state.update { it.copy(message = "Nothing to print for this van.") }
                return@launch
            }
            // The print result is handled through onSuccess and onFailure rather than try/catch.
            val result = if (deliveryNotes) printService.printDeliveryNotes(sheet)
                         else printService.printLoadingSheet(sheet)
            result
                .onSuccess {
                    _state.update {
                        it.copy(
                            message = if (deliveryNotes) "Printed ${sheet.dropCount} delivery note(s)."
                                      else "Loading sheet sent to printer.",
                        )
                    }
                }
                .onFailure { e -> _state.update { it.copy(message = "Could not print: ${e.message}") } }
        }
    }

    private companion object {
        /** Days the loadable-bill window reaches back from the start of today. */
        private const val WINDOW_DAYS = 7L

        /**
         * Seven days in milliseconds is 7 × 24 × 60 × 60 × 1000 = 604,800,000, subtracted from
         * today's start to open the loadable-bill window.
         */
        fun windowStart(): Long =
            RegisterDateUtils.startOfDay() - WINDOW_DAYS * 24 * 60 * 60 * 1000L
    }
}

/** Map a [VanPrintData] snapshot onto the printing model (formatting dates/times here). */
private fun VanPrintData.toSheetData() = VanLoadingSheetData(
    companyName = companyName,
    companyAddress = companyAddress,
    companyPhone = companyPhone,
    loadNumber = loadNumber,
    vehicleLabel = vehicleLabel,
    driverName = driverName,
    routeName = routeName,
    dispatchedAt = RegisterDateUtils.formatTimestamp(dispatchedAt),
    notes = notes,
    drops = drops.map { d ->
        VanDropData(
            customerName = d.customerName,
            customerAddress = d.customerAddress,
            customerPhone = d.customerPhone,
            invoiceNumber = d.invoiceNumber,
            invoiceDate = RegisterDateUtils.formatDate(d.invoiceDate),
            grandTotal = d.grandTotal,
            carriedValue = d.carriedValue,
            isPartial = d.isPartial,
            attemptNumber = d.attemptNumber,
            lines = d.lines.map { ln ->
                VanDropLine(ln.itemName, ln.batchNumber, ln.quantityLabel)
            }
        )
    }
)
