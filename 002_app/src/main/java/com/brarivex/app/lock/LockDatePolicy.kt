package com.brarivex.app.lock

import com.brarivex.app.database.dao.MasterDataDao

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

/**
 * Refuses a document date that falls inside the locked period by throwing
 * [IllegalArgumentException].
 */
suspend fun MasterDataDao.requireUnlocked(documentDate: Long) {
    // The lock date is read afresh on each call, so a moved lock applies at once. No company row
    // means no lock.
    if (LockDatePolicy.isLocked(documentDate, currentLockDate())) {
        throw IllegalArgumentException(
            "That date falls inside a locked period — the books are closed up to the " +
                "lock date set in Settings → Books.",
        )
    }
}

/** The active lock date, or null when nothing is locked. */
suspend fun MasterDataDao.currentLockDate(): Long? = getCompany()?.lockDateMillis
