/*
 * Holds a customer entry form's input and error values as one immutable value, with defaults that
 * describe an empty form.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState

/**
 * Every field has a default, so a no-argument constructor gives a blank form; route and state each
 * keep a nullable selection beside its own query text, and the three error fields start null.
 */
internal data class AddCustomerFormState(
    val name: String = "",
    val phone: String = "",
    val address: String = "",
    val selectedRouteId: String? = null,
    /** Search text for the route. */
    val routeQuery: String = "",
    val selectedState: IndianState? = null,
    val stateQuery: String = "",
    val gstRegistrationType: GstRegistrationType = GstRegistrationType.UNREGISTERED,
    val gstin: String = "",
    val panNumber: String = "",
    val dlNumber: String = "",
    val channel: CustomerChannel = CustomerChannel.RETAIL,
    val nameError: String? = null,
    val phoneError: String? = null,
    val stateError: String? = null
)
