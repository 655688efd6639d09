/*
 * Lists each user intent the route screen can emit as one sealed type, so an exhaustive when over
 * RouteUiAction has to handle every case.
 */
package com.brarivex.app.ui.route

sealed interface RouteUiAction {
    /**
     * Carries the whole new order of party ids, not just a single moved item.
     */
    data class ReorderBeat(val orderedPartyIds: List<String>) : RouteUiAction
    /**
     * currentlyClosed is the shop's closed state as seen when the action was sent.
     */
    data class ToggleShopClosed(val partyId: String, val currentlyClosed: Boolean) : RouteUiAction

    data class SelectFilter(val filter: RouteFilter) : RouteUiAction
    data class SearchQueryChanged(val query: String) : RouteUiAction
    data class ToggleActivityFilter(val filter: RouteActivityFilter) : RouteUiAction

    data object NavigateToAddCustomer : RouteUiAction
    data object NavigateToRoutePicker : RouteUiAction
    data object DismissRoutePicker : RouteUiAction
    data class NavigateToCustomerActions(val partyId: String) : RouteUiAction
    data object NavigateBack : RouteUiAction
    data object CustomerUnavailable : RouteUiAction
}
