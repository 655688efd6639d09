/*
 * Holds one-off screen events; ShowSnackbar carries only its message text.
 */
package com.brarivex.app.ui.stockstatement

sealed interface StockStatementEffect {
    data class ShowSnackbar(val message: String) : StockStatementEffect
}
