package com.brarivex.app.ui.customer

/** A route as the add-customer form lists and picks it: the same shape as the party form's. */
typealias RouteOption = com.brarivex.app.ui.parties.RouteUiState
