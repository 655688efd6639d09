/*
 * Lists one-off events the screen reacts to: leaving, showing a success message, or discarding a
 * local proof photo.
 */
package com.brarivex.app.ui.collection

// ─── Effects ──────────────────────────────────────────────────────────────────

sealed interface CollectPaymentUiEffect {
    data object NavigateBack : CollectPaymentUiEffect
    data class ShowSuccess(val message: String) : CollectPaymentUiEffect
    data class DiscardProofPhoto(val localPath: String) : CollectPaymentUiEffect
}
