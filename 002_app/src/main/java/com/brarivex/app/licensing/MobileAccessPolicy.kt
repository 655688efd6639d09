package com.brarivex.app.licensing

/**
 * Pure decision: may the Field shell open offline? Allowed while the last
 * server contact is within the 7-day tolerance. Beyond 7 → must reconnect.
 * No contact recorded yet → first run, allow.
 */
object MobileAccessPolicy {
    const val OFFLINE_LIMIT_DAYS = 7
    const val WARN_DAYS = 2
    const val DAY_MS = 24 * 60 * 60 * 1000L

    fun evaluate(lastContactAt: Long?, now: Long): MobileAccess {
        // On first run no contact is stored yet, so the full 7 days are reported.
        if (lastContactAt == null) return MobileAccess.Allowed(daysOffline = 0, daysRemaining = OFFLINE_LIMIT_DAYS)
        // A clock behind the last contact counts as 0 days.
        val daysOffline = ((now - lastContactAt).coerceAtLeast(0L) / DAY_MS).toInt()
        // Exactly 7 days offline is still allowed; 8 whole days forces a reconnect.
        return if (daysOffline > OFFLINE_LIMIT_DAYS) {
            MobileAccess.MustConnect(daysOffline)
        } else {
            MobileAccess.Allowed(daysOffline, (OFFLINE_LIMIT_DAYS - daysOffline).coerceAtLeast(0))
        }
    }
}
