/*
 * Its only effect case asks for a snackbar showing the given message.
 */
package com.brarivex.app.ui.reports

sealed interface CustomerPerformanceEffect {
    data class ShowSnackbar(val message: String) : CustomerPerformanceEffect
}
