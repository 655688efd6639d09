/*
 * Pairs a last-bought label with its isQuiet display flag.
 */
package com.brarivex.app.ui.customer

data class LastBoughtUiState(
    val label: String,
    val isQuiet: Boolean,
)
