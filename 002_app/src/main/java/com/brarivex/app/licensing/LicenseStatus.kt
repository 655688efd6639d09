package com.brarivex.app.licensing

import com.brarivex.app.contracts.licensing.LicensePayload

/**
 * The licensing verdict: either [Licensed] with reminder flags or [Blocked] on a reason.
 */
sealed interface LicenseStatus {
    data class Licensed(
        val payload: LicensePayload,
        /** Whole days until the signed expiry (0 once expired). */
        val daysRemaining: Int,
        /** Whole days of the 30-day offline grace remaining. */
        val offlineDaysRemaining: Int,
    ) : LicenseStatus {
        /**
         * Covers 0 to 14 days, so it never overlaps expiryNotice (15 to 30).
         */
        val expiringSoon: Boolean get() = daysRemaining <= LicensePolicy.EXPIRY_WARNING_DAYS
        /**
         * True with 7 or fewer days left, which means 23 or more whole days offline.
         */
        val offlineWarning: Boolean get() = offlineDaysRemaining <= LicensePolicy.OFFLINE_WARNING_DAYS

        /** Date-only expiry notice window: licensed, more than 14 but at most 30 days out. */
        val expiryNotice: Boolean
            get() = daysRemaining > LicensePolicy.EXPIRY_WARNING_DAYS &&
                daysRemaining <= LicensePolicy.EXPIRY_NOTICE_DAYS
    }

    /** Blocked on an explicit reason. [payload] may be null, e.g. when no license
     * has been applied or the signature does not verify. */
    data class Blocked(
        val reason: LicenseBlockReason,
        val payload: LicensePayload?,
    ) : LicenseStatus
}
