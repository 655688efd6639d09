/*
 * Lists the GSTR-3B screen's intents under one sealed interface, so a handler can match every case
 * exhaustively.
 */
package com.brarivex.app.ui.gstr3b

/** User intents for the GSTR-3B screen. */
sealed interface Gstr3bAction {
    data class UpdateFromDateText(val text: String) : Gstr3bAction
    data class UpdateToDateText(val text: String) : Gstr3bAction
    /**
     * Picked dates come as epoch milliseconds, apart from the typed text actions.
     */
    data class PickFromDate(val epochMillis: Long) : Gstr3bAction
    data class PickToDate(val epochMillis: Long) : Gstr3bAction
    data object ExportWorksheet : Gstr3bAction
}
