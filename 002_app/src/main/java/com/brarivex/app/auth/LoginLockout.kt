package com.brarivex.app.auth

/**
 * PIN-login lockout policy. The lockout deadline is given as
 * `lockedUntilMillis`; these pure functions hold the decision logic.
 */
object LoginLockout {

    /**
     * Null means never locked, and a deadline equal to now already counts as unlocked.
     */
    fun isLocked(lockedUntilMillis: Long?, now: Long): Boolean =
        lockedUntilMillis != null && lockedUntilMillis > now

    /** Owner-facing lockout message, or null when not locked. */
    fun ownerMessage(lockedUntilMillis: Long?, now: Long): String? {
        if (!isLocked(lockedUntilMillis, now)) return null
        // Rounds up to whole minutes, so 61 seconds left shows as 2 minutes and never as 0.
        val minutes = (lockedUntilMillis!! - now + 59_999) / 60_000 // round up
        val whenClear = if (minutes <= 1) "in about a minute" else "in about $minutes minutes"
        return "Locked after too many wrong PINs — unlocks $whenClear. " +
            "Setting a new PIN unlocks now."
    }
}
