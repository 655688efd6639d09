/*
 * Holds the desktop login form's typed codes, PIN and status flags as one immutable snapshot,
 * defaulting to an empty, idle form.
 */
package com.brarivex.app.ui.login

data class DesktopLoginUiState(
    val distributorCode: String = "",
    val empCode: String = "",
    val pin: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val sessionExpired: Boolean = false,
    val seatsFull: DesktopSeatsFullPrompt? = null,
)
