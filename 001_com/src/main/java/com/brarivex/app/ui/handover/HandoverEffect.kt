/*
 * Sealed set of one-shot effects; its only variant asks for a snackbar showing the given message
 * text.
 */
package com.brarivex.app.ui.handover

// ─────────────────────────────────────────────────────────────────────────────
// One-shot effects
// ─────────────────────────────────────────────────────────────────────────────

sealed interface HandoverEffect {
    data class ShowSnackbar(val message: String) : HandoverEffect
}
