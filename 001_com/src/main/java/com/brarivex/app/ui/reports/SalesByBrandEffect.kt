/*
 * The sales-by-brand screen's one kind of one-off event: showing a snackbar message.
 */
package com.brarivex.app.ui.reports

sealed interface SalesByBrandEffect {
    data class ShowSnackbar(val message: String) : SalesByBrandEffect
}
