/*
 * Collects GstSummaryEffect values and shows each ShowSnackbar message on the given host state.
 * Because showSnackbar suspends until the snackbar is dismissed, later effects wait.
 */
package com.brarivex.app.ui.gstsummary

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarEffectCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<GstSummaryEffect> {
    override suspend fun emit(value: GstSummaryEffect) {
        when (value) {
            is GstSummaryEffect.ShowSnackbar -> snackbarHostState.showSnackbar(value.message)
        }
    }
}
