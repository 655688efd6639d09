/*
 * Collects effects from a flow and shows each ShowSnackbar message in the given snackbar host.
 */
package com.brarivex.app.ui.salesregister

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [SalesRegisterEffect] events and shows each message in a snackbar.
 */
class SalesRegisterEffectCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<SalesRegisterEffect> {
    /**
     * showSnackbar suspends until the snackbar is dismissed, so later effects wait until then.
     */
    override suspend fun emit(value: SalesRegisterEffect) {
    when (value) {
            is SalesRegisterEffect.ShowSnackbar ->
                snackbarHostState.showSnackbar(value.message)
        }
    }
}
