/*
 * A sealed set of outputs whose only case carries snackbar text.
 */
package com.brarivex.app.ui.partyledger

sealed interface PartyLedgerEffect {
    data class ShowSnackbar(val message: String) : PartyLedgerEffect
}
