/*
 * Collects register effects from a flow and shows each snackbar effect's message through the
 * snackbar host state it is given.
 */
package com.brarivex.app.ui.supplierpaymentsregister

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class SupplierPaymentEffectCollector(private val snackbarHostState: SnackbarHostState) :
    FlowCollector<SupplierPaymentRegisterEffect> {
    override suspend fun emit(effect: SupplierPaymentRegisterEffect) {
        // showSnackbar suspends until the snackbar is dismissed, so later effects wait their turn.
        when (effect) {
            is SupplierPaymentRegisterEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
        }
    }
}
