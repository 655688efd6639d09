/*
 * One-off events for invoice details; the single kind shows a snackbar message.
 */
package com.brarivex.app.ui.customer

sealed interface InvoiceDetailsEffect {
    data class ShowSnackbar(val message: String) : InvoiceDetailsEffect
}
