/*
 * Defines the closed set of invoice series settings actions: text edits carry the new string,
 * while save, seed and dismiss carry no data.
 */
package com.brarivex.app.ui.settings

sealed interface InvoiceSeriesAction {
    data class UpdatePrefix(val value: String) : InvoiceSeriesAction
    data object SavePrefix : InvoiceSeriesAction

    data class UpdateNextSerial(val value: String) : InvoiceSeriesAction
    data object SeedSerial : InvoiceSeriesAction

    data object DismissMessage : InvoiceSeriesAction
}
