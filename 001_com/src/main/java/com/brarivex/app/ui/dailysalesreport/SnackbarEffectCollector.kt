/*
 * Handles the report's one-shot effects by showing each ShowSnackbar message on the given host.
 * showSnackbar suspends until the snackbar is dismissed, so the next effect waits until then.
 */
package com.brarivex.app.ui.dailysalesreport

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarEffectCollector(
    private val snackbarHostState: SnackbarHostState,
) : FlowCollector<DailySalesReportEffect> {
    override suspend fun emit(effect: DailySalesReportEffect) {
        when (effect) {
            is DailySalesReportEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
        }
    }
}
