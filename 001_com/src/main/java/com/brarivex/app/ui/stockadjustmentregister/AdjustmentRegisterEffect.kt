/*
 * Sealed set of register screen effects; its only case carries a snackbar message string.
 */
package com.brarivex.app.ui.stockadjustmentregister

sealed interface AdjustmentRegisterEffect {
    data class ShowSnackbar(val message: String) : AdjustmentRegisterEffect
}
