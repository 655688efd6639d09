/*
 * Sealed set of GST summary effects, whose single case carries a snackbar message.
 */
package com.brarivex.app.ui.gstsummary

sealed interface GstSummaryEffect {
    data class ShowSnackbar(val message: String) : GstSummaryEffect
}
