/*
 * Sealed set of route effects: three navigation targets, one carrying a party id, and an error
 * message.
 */
package com.brarivex.app.ui.route

sealed interface RouteEffect {
    data class NavigateToCustomerActions(val partyId: String) : RouteEffect
    data object NavigateToAddCustomer : RouteEffect
    data object NavigateBack : RouteEffect
    data class ShowError(val message: String) : RouteEffect
}
