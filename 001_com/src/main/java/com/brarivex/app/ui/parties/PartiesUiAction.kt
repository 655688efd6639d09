/*
 * Defines the closed set of user actions for the parties screen: list filtering and selection,
 * party form edits, route dialog handling, and save or deactivate. Form and route actions also
 * implement the nested FormAction and RouteAction interfaces, so a handler can branch on those
 * groups first and then match the concrete case. Every level is sealed, so a `when` over them is
 * exhaustive.
 */
package com.brarivex.app.ui.parties

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType

sealed interface PartiesUiAction {
    // List filters
    data class OnSearchQueryChanged(val query: String) : PartiesUiAction
    /**
     * The type is nullable, so this action can also carry no type at all.
     */
    data class OnPartyTypeFilterChanged(val type: PartyType?) : PartiesUiAction
    /**
     * This is a plain object, unlike the data objects below, so its toString gives the default
     * class name and hash rather than the bare name.
     */
    object ToggleDeactivatedFilter : PartiesUiAction
    data object ToggleMissingStateFilter : PartiesUiAction
    data object BackfillMissingStates : PartiesUiAction
    data class SelectParty(val party: PartyUiState) : PartiesUiAction
    object ClearSelectedParty : PartiesUiAction

    // Form actions
    sealed interface FormAction : PartiesUiAction

    data class OnNameUpdated(val name: String) : FormAction
    data class OnTypeUpdated(val type: PartyType) : FormAction
    data class OnChannelUpdated(val channel: CustomerChannel) : FormAction
    data class OnPhoneUpdated(val phone: String) : FormAction
    data class OnAddressUpdated(val address: String) : FormAction
    data class OnRouteSelected(val route: RouteUiState) : FormAction
    data class OnRouteQueryUpdated(val query: String) : FormAction
    data class OnStateUpdated(val state: IndianState) : FormAction
    data class OnStateQueryUpdated(val query: String) : FormAction
    data class OnGstRegistrationTypeUpdated(val type: GstRegistrationType) : FormAction
    data class OnGstRegTypeDropdownExpandedChange(val isExpanded: Boolean) : FormAction
    data class OnGstinUpdated(val gstin: String) : FormAction
    data class OnPanNumberUpdated(val value: String) : FormAction
    data class OnDlNumberUpdated(val value: String) : FormAction
    data class OnFssaiNumberUpdated(val value: String) : FormAction
    data class OnTradeLicenseNumberUpdated(val value: String) : FormAction
    /**
     * Numeric fields such as this one, the days and the opening balance carry the raw typed text.
     * The receiver of the action must parse it and handle blank or non-numeric input.
     */
    data class OnCreditLimitUpdated(val amount: String) : FormAction
    data class OnQuietAfterDaysUpdated(val days: String) : FormAction
    data class OnOpeningBalanceUpdated(val amount: String) : FormAction

    // Route management dialog actions
    sealed interface RouteAction : PartiesUiAction

    data class AddNewRoute(val routeName: String) : RouteAction
    data class OnNewRouteNameUpdated(val routeName: String) : RouteAction
    data class UpdateRouteName(val routeId: String, val newName: String) : RouteAction
    /**
     * This action carries the same route id and name pair as UpdateRouteName. The two differ only
     * by type, so a handler can treat them differently.
     */
    data class OnEditingRouteNameChanged(val routeId: String, val newName: String) : RouteAction
    data class DeactivateRoute(val routeId: String) : RouteAction
    data object ShowNewRouteDialog : RouteAction
    data object DismissNewRouteDialog : RouteAction
    data object ShowManageRoutesDialog : RouteAction
    data object DismissManageRoutesDialog : RouteAction

    // Save / Deactivate
    object SaveParty : PartiesUiAction
    object DeactivateParty : PartiesUiAction
    data object DismissSaveSuccess : PartiesUiAction
    data object DismissSaveError : PartiesUiAction
}
