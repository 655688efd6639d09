/*
 * A function value that passes every action it receives, unchanged, to the view model's onEvent.
 */
package com.brarivex.app.ui.salesmemoregister

internal class OnEventForwarderInner(
    private val receiver: SalesMemoRegisterViewModel,
) : (SalesMemoRegisterAction) -> Unit {
    override fun invoke(action: SalesMemoRegisterAction) {
        receiver.onEvent(action)
    }
}
