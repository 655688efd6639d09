package com.brarivex.app.lock

/**
 * Sales-period lock.
 *
 * Absent (null) means no lock is set — nothing is frozen.
 */
object LockDatePolicy {

    /**
     * A document at or before the lock date is frozen. Equal counts as locked:
     * the lock date is the last closed day.
     */
    fun isLocked(documentDate: Long, lockDateMillis: Long?): Boolean {
        // With no lock set, every date is accepted, however old.
        val lock = lockDateMillis ?: return false
        // Inclusive: with the lock at D, a document dated exactly D is refused.
        return documentDate <= lock
    }

    /** What the refusal says, given the date the lock is set to. */
    fun refusalMessage(formattedLockDate: String): String =
        "Books are locked up to $formattedLockDate. Use a later date, or ask an admin " +
            "to move the lock date in Settings → Books."
}
