package com.brarivex.app.customer

/**
 * Decides whether a store has gone quiet: no activity for more than a
 * window of days.
 */
object QuietCustomerPolicy {

    /** The window used when a store has none of its own. */
    const val DEFAULT_QUIET_AFTER_DAYS = 30

    const val MAX_QUIET_AFTER_DAYS = 365

    /**
     * 24 × 60 × 60 × 1000.
     */
    private const val DAY_MILLIS = 86_400_000L

    /** The window a store is measured against, or null when there isn't one.
     *
     *  Null input gives the default window; zero or less means the store is never flagged. */
    fun limitFor(quietAfterDays: Int?): Int? = when {
        quietAfterDays == null -> DEFAULT_QUIET_AFTER_DAYS
        quietAfterDays <= 0 -> null
        else -> quietAfterDays
    }

    /**
     * A clock behind the last activity counts as 0 days. Partial days round down, so 47 hours is 1
     * day.
     */
    fun daysSince(lastActivityMillis: Long, nowMillis: Long): Int =
        ((nowMillis - lastActivityMillis).coerceAtLeast(0L) / DAY_MILLIS).toInt()

    /**
     * Whether a store has gone quiet longer than its window, and how long.
     * A store with no recorded activity is never flagged.
     *
     * @param lastActivityMillis the store's most recent activity; null if it has none.
     * @param quietAfterDays     the store's window; null is the default, 0 is "never flag".
     * @param nowMillis          the moment to measure against.
     */
    fun evaluate(
        lastActivityMillis: Long?,
        quietAfterDays: Int?,
        nowMillis: Long,
    ): QuietVerdict? {
        if (lastActivityMillis == null) return null
        val limit = limitFor(quietAfterDays) ?: return null
        val days = daysSince(lastActivityMillis, nowMillis)
        // Flags only when strictly past the window: 30 days silent on a 30-day window is not
        // flagged, but 31 is.
        return if (days > limit) QuietVerdict(days, limit) else null
    }
}
