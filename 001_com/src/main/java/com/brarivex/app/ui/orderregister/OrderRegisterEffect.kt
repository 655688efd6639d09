/*
 * Sealed set of order register effects, such as showing a snackbar message.
 */
package com.brarivex.app.ui.orderregister

sealed interface OrderRegisterEffect {
    data class ShowSnackbar(val message: String) : OrderRegisterEffect
}
