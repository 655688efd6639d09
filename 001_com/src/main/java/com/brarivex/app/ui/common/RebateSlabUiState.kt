/*
 * Immutable UI state pairing a rebate slab's label with a reached flag.
 */
package com.brarivex.app.ui.common

data class RebateSlabUiState(
    val label: String,
    val reached: Boolean
)
