/*
 * Shows each purchase reconciliation effect that a flow emits as a snackbar message on the given
 * host.
 */
package com.brarivex.app.ui.purchasereconciliation

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class PurchaseReconciliationEffectCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<PurchaseReconciliationEffect> {
    /**
     * Suspends until the snackbar is dismissed, so the next effect is collected only after the
     * current message finishes.
     */
    override suspend fun emit(value: PurchaseReconciliationEffect) {
        when (value) {
            is PurchaseReconciliationEffect.ShowSnackbar -> snackbarHostState.showSnackbar(value.message)
        }
    }
}
