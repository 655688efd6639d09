/*
 * Wraps the register view model as a function value, so it can be passed wherever an action
 * callback is expected.
 */
package com.brarivex.app.ui.stockadjustmentregister

/**
 * Forwards every [AdjustmentRegisterAction] to [AdjustmentRegisterViewModel.onEvent].
 */
internal class AdjustmentRegisterEventHandler(
    private val viewModel: AdjustmentRegisterViewModel,
) : (AdjustmentRegisterAction) -> Unit {
    override fun invoke(action: AdjustmentRegisterAction) {
        viewModel.onEvent(action)
    }
}
