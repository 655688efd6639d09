/*
 * Collects screen effects and shows each ShowSnackbar message on the given host state.
 */
package com.brarivex.app.ui.salesmemoregister

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarEffectCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<SalesMemoRegisterEffect> {
    override suspend fun emit(effect: SalesMemoRegisterEffect) {
        // showSnackbar suspends until the snackbar is dismissed, so later effects wait their turn.
        when (effect) {
            is SalesMemoRegisterEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
        }
    }
}
