@file:JvmName("LockDatePolicyKt")

package com.brarivex.app.lock

import com.brarivex.app.database.dao.MasterDataDao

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
