/*
 * Collects Customer Performance effects from a flow and shows each snackbar effect's message
 * through the given SnackbarHostState.
 */
package com.brarivex.app.ui.reports

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class CustomerPerformanceEffectCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<CustomerPerformanceEffect> {
    /**
     * showSnackbar suspends until the snackbar is dismissed or times out, so the next effect waits
     * until then.
     */
    override suspend fun emit(effect: CustomerPerformanceEffect) {
        when (effect) {
            is CustomerPerformanceEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
        }
    }
}
