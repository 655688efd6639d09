/*
 * Wraps the view model as a function that hands each action to onEvent.
 */
package com.brarivex.app.ui.salesmemoregister

internal class OnEventForwarder(
    private val receiver: SalesMemoRegisterViewModel,
) : (SalesMemoRegisterAction) -> Unit {
    override fun invoke(action: SalesMemoRegisterAction) {
        receiver.onEvent(action)
    }
}
