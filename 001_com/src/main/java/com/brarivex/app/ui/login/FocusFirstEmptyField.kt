/*
 * Suspends until the next frame, then requests focus for the distributor code, employee code or
 * PIN field, taking the first blank one in that order.
 */
package com.brarivex.app.ui.login

import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/** Focus the first login field that still needs input. */
internal suspend fun focusFirstEmptyField(
    distributorFocus: FocusRequester,
    empFocus: FocusRequester,
    pinFocus: FocusRequester,
    uiState: State<DesktopLoginUiState>
) {
    withFrameNanos { }
    when {
        // Whitespace-only input like "  " counts as blank here.
        uiState.value.distributorCode.isBlank() -> distributorFocus.requestFocus()
        uiState.value.empCode.isBlank() -> empFocus.requestFocus()
        else -> pinFocus.requestFocus()
    }
}
