/*
 * Salesman report effects; the sole kind shows a snackbar message.
 */
package com.brarivex.app.ui.salesmanreport

sealed interface SalesmanReportEffect {
    data class ShowSnackbar(val message: String) : SalesmanReportEffect
}
