/*
 * Wraps the view model's dismissSeatsFull call as a reusable no-argument callback object.
 */
package com.brarivex.app.ui.login

internal class DismissSeatsFullAction(private val viewModel: DesktopLoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.dismissSeatsFull()
    }
}
