/*
 * The stock ledger screen's one kind of one-off event: showing a snackbar message.
 */
package com.brarivex.app.ui.reports

sealed interface StockLedgerEffect {
    data class ShowSnackbar(val message: String) : StockLedgerEffect
}
