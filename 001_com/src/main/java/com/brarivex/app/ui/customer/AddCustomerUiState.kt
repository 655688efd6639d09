/*
 * Form state for adding a customer, pairing each search query with its filtered choices and
 * current selection, plus a saving flag and per-field error messages.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState

/**
 * Defaults give an empty form: no route or state chosen, every IndianState entry listed,
 * unregistered GST type and retail channel.
 */
data class AddCustomerUiState(
    val name: String = "",
    val phone: String = "",
    val address: String = "",
    val routeQuery: String = "",
    val filteredRoutes: List<RouteOption> = emptyList(),
    val selectedRouteId: String? = null,
    val stateQuery: String = "",
    val filteredStates: List<IndianState> = IndianState.entries.toList(),
    val selectedState: IndianState? = null,
    val gstRegistrationType: GstRegistrationType = GstRegistrationType.UNREGISTERED,
    val gstin: String = "",
    val panNumber: String = "",
    val dlNumber: String = "",
    val channel: CustomerChannel = CustomerChannel.RETAIL,
    val isSaving: Boolean = false,
    val nameError: String? = null,
    val phoneError: String? = null,
    val stateError: String? = null,
)
