package com.brarivex.app.contracts

/**
 * PIN length policy: 6-8 digits, numeric only.
 */
object PinPolicy {
    const val MIN_LENGTH = 6
    const val MAX_LENGTH = 8

    /** Returns a user-facing reason the PIN is invalid, or null when valid. */
    fun validationError(pin: String): String? = when {
        // Length is checked first, so "12ab" reports the length error, not the digits one.
        pin.length !in MIN_LENGTH..MAX_LENGTH -> "PIN must be $MIN_LENGTH to $MAX_LENGTH digits"
        // Only ASCII 0-9 pass; other Unicode digits fail.
        !pin.all { it in '0'..'9' } -> "PIN must be digits only"
        else -> null
    }

    fun isValid(pin: String): Boolean = validationError(pin) == null
}
