/*
 * Forwards each employee code edit to the view model unchanged, as a callback.
 */
package com.brarivex.app.ui.login

internal class EmpCodeChangeAction(private val viewModel: DesktopLoginViewModel) : (String) -> Unit {
    override fun invoke(code: String) {
        viewModel.onEmpCodeChange(code)
    }
}
