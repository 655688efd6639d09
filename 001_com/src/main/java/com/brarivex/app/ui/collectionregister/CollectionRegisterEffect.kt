/*
 * Screen effects; the only kind asks for a snackbar showing its message.
 */
package com.brarivex.app.ui.collectionregister

sealed interface CollectionRegisterEffect {
    data class ShowSnackbar(val message: String) : CollectionRegisterEffect
}
