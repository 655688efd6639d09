/*
 * One-shot events for the register screen, each ShowSnackbar shown in its snackbar host.
 */
package com.brarivex.app.ui.writeoffregister

sealed interface WriteOffRegisterEffect {
    data class ShowSnackbar(val message: String) : WriteOffRegisterEffect
}
