/*
 * Defines the screen's effects; the only one shows a snackbar with the given message.
 */
package com.brarivex.app.ui.outstandingbills

sealed interface OutstandingBillsEffect {
    data class ShowSnackbar(val message: String) : OutstandingBillsEffect
}
