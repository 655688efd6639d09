/*
 * Side effects sent out; the only kind carries snackbar text.
 */
package com.brarivex.app.ui.reports

sealed interface ItemPerformanceEffect {
    data class ShowSnackbar(val message: String) : ItemPerformanceEffect
}
