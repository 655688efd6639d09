package com.brarivex.app.ui.gstr3b

/** One-shot UI side effects for the GSTR-3B screen. */
sealed interface Gstr3bEffect {
    /**
     * Sent as an effect rather than state, so it shows once.
     */
    data class ShowSnackbar(val message: String) : Gstr3bEffect
}
