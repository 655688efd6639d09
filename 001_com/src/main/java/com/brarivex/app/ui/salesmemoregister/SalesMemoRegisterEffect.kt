package com.brarivex.app.ui.salesmemoregister

/**
 * One-off events consumed by the screen.
 */
sealed interface SalesMemoRegisterEffect {
    /** Show a snackbar with the given message. */
    data class ShowSnackbar(val message: String) : SalesMemoRegisterEffect
}
