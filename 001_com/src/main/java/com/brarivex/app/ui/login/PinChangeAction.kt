/*
 * Forwards each PIN edit string to the view model unchanged.
 */
package com.brarivex.app.ui.login

internal class PinChangeAction(private val viewModel: DesktopLoginViewModel) : (String) -> Unit {
    override fun invoke(pin: String) {
        viewModel.onPinChange(pin)
    }
}
