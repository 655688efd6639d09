/*
 * Models every input of the van-loading screen as an immutable value: setting up and dispatching a
 * load, confirming credit for an unresolved delivery, and reconciling accepted quantities. Being
 * sealed, it lets a when over it be exhaustive without an else branch.
 */
package com.brarivex.app.ui.vanloading

import com.brarivex.app.repository.UnresolvedDelivery

sealed interface VanLoadAction {
    data class SelectTab(val tab: VanLoadTab) : VanLoadAction
    data class SelectRoute(val routeId: String, val routeName: String) : VanLoadAction
    data class UpdateRouteQuery(val query: String) : VanLoadAction
    data class SelectDriver(val employeeId: String, val driverName: String) : VanLoadAction
    data class UpdateDriverQuery(val query: String) : VanLoadAction
    /**
     * Payload-free actions are data objects, so each is a single instance that compares by
     * identity and prints as its name.
     */
    data object ShowAddDriverDialog : VanLoadAction
    data object DismissAddDriverDialog : VanLoadAction
    data class UpdateNewDriverName(val name: String) : VanLoadAction
    data class UpdateNewDriverPhone(val phone: String) : VanLoadAction
    data object ConfirmAddDriver : VanLoadAction
    data class UpdateVehicleLabel(val value: String) : VanLoadAction
    data class UpdateNotes(val value: String) : VanLoadAction
    data class ToggleInvoice(val invoiceId: String) : VanLoadAction
    data object SelectAllInvoices : VanLoadAction
    data object ClearInvoiceSelection : VanLoadAction
    data object Dispatch : VanLoadAction
    data class PrintLoadingSheet(val vanLoadId: String) : VanLoadAction
    data class PrintDeliveryNotes(val vanLoadId: String) : VanLoadAction

    /**
     * Carries the whole delivery, while ConfirmCredit and DismissCreditConfirm carry none of their
     * own.
     */
    data class RequestCredit(val delivery: UnresolvedDelivery) : VanLoadAction
    data object ConfirmCredit : VanLoadAction
    data object DismissCreditConfirm : VanLoadAction

    data class SelectLoad(val vanLoadId: String) : VanLoadAction
    /**
     * Quantities arrive as raw field text, so empty or partial input passes through unparsed.
     */
    data class UpdateAccepted(val itemId: String, val value: String) : VanLoadAction
    data class UpdateAcceptedMid(val itemId: String, val value: String) : VanLoadAction
    data class UpdateAcceptedLoose(val itemId: String, val value: String) : VanLoadAction
    /**
     * Takes a van load invoice id rather than an item id.
     */
    data class AcceptAll(val vanLoadInvoiceId: String) : VanLoadAction
    data class RefuseAll(val vanLoadInvoiceId: String) : VanLoadAction
    data object Reconcile : VanLoadAction

    data object DismissMessage : VanLoadAction
}
