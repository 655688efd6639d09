/*
 * A sealed set of outputs whose only case carries snackbar message text.
 */
package com.brarivex.app.ui.dailysalesreport

sealed interface DailySalesReportEffect {
    data class ShowSnackbar(val message: String) : DailySalesReportEffect
}
