/*
 * Starts as loading with no details; details stays null until a copy supplies them.
 */
package com.brarivex.app.ui.customer

data class OrderDetailsScreenState(
    val isLoading: Boolean = true,
    val details: OrderDetailsUiState? = null,
)
