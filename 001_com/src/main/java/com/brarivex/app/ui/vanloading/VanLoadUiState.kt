package com.brarivex.app.ui.vanloading

import com.brarivex.app.database.dao.LoadableInvoiceRow
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemWithDetails
import com.brarivex.app.database.entity.VanLoadInvoiceWithDetails
import com.brarivex.app.database.entity.VanLoadWithDetails
import com.brarivex.app.repository.UnresolvedDelivery

data class VanLoadUiState(
    val tab: VanLoadTab = VanLoadTab.LOAD,
    // Load-mode
    val routes: List<RouteEntity> = emptyList(),
    val selectedRouteId: String? = null,
    val routeQuery: String = "",
    val drivers: List<EmployeeEntity> = emptyList(),
    val selectedDriverId: String = "",
    val driverQuery: String = "",
    val showAddDriverDialog: Boolean = false,
    val newDriverName: String = "",
    val newDriverPhone: String = "",
    val addDriverError: String? = null,
    val isAddingDriver: Boolean = false,
    val vehicleLabel: String = "",
    val knownVehicleLabels: List<String> = emptyList(),
    val notes: String = "",
    val loadableInvoices: List<LoadableInvoiceRow> = emptyList(),
    val selectedInvoiceIds: Set<String> = emptySet(),
    val unbilledOrderCount: Int = 0,
    // How many of the selected bills already sit on an outstanding van.
    val invoicesOnOutstandingVanCount: Int = 0,
    // Deliveries kept apart from the loadable invoices.
    val unresolvedDeliveries: List<UnresolvedDelivery> = emptyList(),
    // Non-null while the credit confirmation is open for that delivery.
    val pendingCreditConfirm: UnresolvedDelivery? = null,
    val creditPreview: List<CreditPreviewLine> = emptyList(),
    val isCreditPreviewLoading: Boolean = false,
    // Reconcile-mode
    val openLoads: List<VanLoadWithDetails> = emptyList(),
    val selectedLoadId: String? = null,
    val selectedLoadInvoices: List<VanLoadInvoiceWithDetails> = emptyList(),
    val selectedLoadItems: List<VanLoadInvoiceItemWithDetails> = emptyList(),
    // Per leaf item: the accepted quantity as entered, per UOM rung.
    val acceptedByItemId: Map<String, String> = emptyMap(),
    val acceptedMidByItemId: Map<String, String> = emptyMap(),
    val acceptedLooseByItemId: Map<String, String> = emptyMap(),
    // The van the last dispatched load was assigned to.
    val lastDispatchedVanId: String? = null,
    val lastDispatchedLabel: String = "",
    // invoiceId → outstanding balance for that bill; drives the expected cash preview.
    val outstandingByInvoiceId: Map<String, Double> = emptyMap(),
    val isSaving: Boolean = false,
    val message: String? = null,
) {
    // Null when no load is selected or the selected id is not among the open loads.
    val selectedLoad: VanLoadWithDetails?
        get() = openLoads.firstOrNull { it.id == selectedLoadId }
    // The query is trimmed and matched case-insensitively as a substring, and a blank query shows
    // all routes.
    val filteredRoutes: List<RouteEntity>
        get() = routeQuery.trim().let { q ->
            if (q.isBlank()) routes else routes.filter { it.name.contains(q, ignoreCase = true) }
        }
    val filteredDrivers: List<EmployeeEntity>
        get() = driverQuery.trim().let { q ->
            if (q.isBlank()) drivers else drivers.filter { it.name.contains(q, ignoreCase = true) }
        }
    /** Sum of selected invoices' total value. */
    val selectedInvoiceValue: Double
        get() = loadableInvoices.filter { it.invoiceId in selectedInvoiceIds }.sumOf { it.grandTotal }
    // A route is not needed to dispatch.
    val canDispatch: Boolean
        get() = !isSaving && selectedDriverId.isNotBlank() && vehicleLabel.isNotBlank() &&
            selectedInvoiceIds.isNotEmpty()

    fun itemsFor(vanLoadInvoiceId: String): List<VanLoadInvoiceItemWithDetails> =
        selectedLoadItems.filter { it.vanLoadInvoiceId == vanLoadInvoiceId }

    /** Base-unit value accepted for one leaf item (the per-rung inputs
     *  converted), or null when nothing has been entered for it yet. */
    fun acceptedBase(line: VanLoadInvoiceItemWithDetails): Int? {
        val whole = acceptedByItemId[line.id]?.toIntOrNull()
        // A mid-rung entry counts only when the line has a mid rung, so leftover mid input on
        // other lines is ignored.
        val mid = if (line.hasMidRung) acceptedMidByItemId[line.id]?.toIntOrNull() else null
        val loose = acceptedLooseByItemId[line.id]?.toIntOrNull()
        // Null means nothing parseable was entered, which is distinct from an entered zero. Text
        // that is not a number is treated as not entered.
        if (whole == null && mid == null && loose == null) return null
        // For example, whole 2 × 12, mid 1 × 6 and loose 3 give 33 base units.
        return (whole ?: 0) * line.uomConversion +
            (mid ?: 0) * line.midConversion +
            (loose ?: 0)
    }

    /** True when accepted exceeds what is deliverable. */
    fun isOverAccepted(line: VanLoadInvoiceItemWithDetails): Boolean =
        (acceptedBase(line) ?: 0) > line.deliverableBase

    /**
     * Preview of the expected cash for the open load.
     *
     * An invoice with nothing carried contributes nothing. Otherwise the
     * refused value is prorated by money: for grand total T, carried base C
     * and total accepted base A, refused R = T·(C−A)/C. The invoice then
     * contributes its outstanding balance (or T when none is known) minus R,
     * never below zero.
     */
    val expectedCash: Double
        get() = selectedLoadInvoices.sumOf { inv ->
            val items = itemsFor(inv.id)
            val carried = items.sumOf { it.carriedBase }
            // An invoice with nothing carried adds zero, and this also keeps C out of the divisor.
            if (carried == 0) 0.0
            else {
                // Items with nothing entered count as zero accepted here.
                val accepted = items.sumOf { acceptedBase(it) ?: 0 }
                // Refused value is prorated by base units carried. For example, T = 100, C = 10
                // and A = 6 give R = 40, so an outstanding balance of 80 contributes 40.
                val refused = inv.grandTotal * (carried - accepted) / carried
                // Without a known balance, the grand total stands in for what is owed.
                val outstanding = outstandingByInvoiceId[inv.invoiceId] ?: inv.grandTotal
                (outstanding - refused).coerceAtLeast(0.0)
            }
        }

    // Every item must have an entry and must not exceed its deliverable base.
    val canReconcile: Boolean
        get() = !isSaving && selectedLoadId != null && selectedLoadItems.isNotEmpty() &&
            selectedLoadItems.all { acceptedBase(it) != null && !isOverAccepted(it) }

    /** True when a credit preview is loaded and none of its lines is blocked. */
    val canRaiseCredit: Boolean
        get() = !isSaving && !isCreditPreviewLoading && creditPreview.isNotEmpty() &&
            creditPreview.none { it.blockedReason != null }
}
