package com.brarivex.app.ui.billing

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.IndianState

/**
 * Only id and name are required; the other fields default to the RETAIL channel, zero amounts and no state.
 */
data class CustomerOption(
    val id: String,
    val name: String,
    val gstin: String = "",
    val channel: CustomerChannel = CustomerChannel.RETAIL,
    val creditLimit: Double = 0.0,
    val pendingBalance: Double = 0.0,
    val state: IndianState? = null,
)
