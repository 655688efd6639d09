/*
 * Passes each register action unchanged to the view model's onEvent, as a function value.
 */
package com.brarivex.app.ui.supplierpaymentsregister

class SupplierPaymentActionHandler(private val viewModel: SupplierPaymentRegisterViewModel) :
    (SupplierPaymentRegisterAction) -> Unit {
    override fun invoke(action: SupplierPaymentRegisterAction) {
        viewModel.onEvent(action)
    }
}
