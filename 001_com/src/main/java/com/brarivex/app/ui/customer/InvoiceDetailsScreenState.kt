/*
 * Screen state that starts as loading, with no details and no sharing in progress.
 */
package com.brarivex.app.ui.customer

data class InvoiceDetailsScreenState(
    val isLoading: Boolean = true,
    val details: InvoiceDetailsUiState? = null,
    val isSharing: Boolean = false,
)
