package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.IndianState

/** Customer shown in the transaction-entry customer field, with the optional state used for
 * tax resolution. */
data class TransactionCustomerOption(
    val id: String,
    val name: String,
    val state: IndianState? = null,
)
