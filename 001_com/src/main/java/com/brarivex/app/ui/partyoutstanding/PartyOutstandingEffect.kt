/*
 * Events for the screen to show; the only kind carries snackbar text.
 */
package com.brarivex.app.ui.partyoutstanding

sealed interface PartyOutstandingEffect {
    data class ShowSnackbar(val message: String) : PartyOutstandingEffect
}
