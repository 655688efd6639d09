/*
 * Supplier choice with an id, a name and an optional state.
 */
package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.IndianState

data class TransactionSupplierOption(
    val id: String,
    val name: String,
    val state: IndianState? = null
)
