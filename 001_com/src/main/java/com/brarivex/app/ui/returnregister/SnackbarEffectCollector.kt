/*
 * Flow collector that shows each ShowSnackbar effect's message in the given snackbar host.
 */
package com.brarivex.app.ui.returnregister

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

// Collector function — snackbar effect.
internal class SnackbarEffectCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<ReturnRegisterEffect> {
    override suspend fun emit(value: ReturnRegisterEffect) {
        // showSnackbar suspends until the snackbar is dismissed, so later effects wait their turn.
        when (value) {
            is ReturnRegisterEffect.ShowSnackbar -> snackbarHostState.showSnackbar(value.message)
        }
    }
}
