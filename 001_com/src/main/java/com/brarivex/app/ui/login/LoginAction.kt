/*
 * Exposes the view model's login call as a no-argument callback object.
 */
package com.brarivex.app.ui.login

internal class LoginAction(private val viewModel: DesktopLoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.login()
    }
}
