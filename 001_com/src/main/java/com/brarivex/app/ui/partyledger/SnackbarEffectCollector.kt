/*
 * Shows the message of each snackbar effect on the given host; showSnackbar suspends until the
 * snackbar is dismissed, so later effects wait their turn.
 */
package com.brarivex.app.ui.partyledger

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarEffectCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<PartyLedgerEffect> {
    override suspend fun emit(value: PartyLedgerEffect) {
        when (value) {
            is PartyLedgerEffect.ShowSnackbar -> snackbarHostState.showSnackbar(value.message)
        }
    }
}
