/*
 * Passes a device ID straight to the view model's replaceDevice as a callback.
 */
package com.brarivex.app.ui.login

internal class ReplaceDeviceAction(private val viewModel: DesktopLoginViewModel) : (String) -> Unit {
    override fun invoke(deviceId: String) {
        viewModel.replaceDevice(deviceId)
    }
}
