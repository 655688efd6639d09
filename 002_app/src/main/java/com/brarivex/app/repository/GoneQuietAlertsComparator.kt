package com.brarivex.app.repository

/**
 * Comparator for sorting [GoneQuietCustomer] by severity (most overdue days
 * first). Used by [GoneQuietAlertsFlow] to order customers within the alert
 * window.
 */
internal class GoneQuietAlertsComparator : Comparator<GoneQuietCustomer> {
    /**
     * b before a makes this descending: 10 silent on a 7-day limit (3 over) precedes 5 on 4 (1).
     */
    override fun compare(a: GoneQuietCustomer, b: GoneQuietCustomer): Int =
        compareValues(
            b.verdict.daysSilent - b.verdict.limitDays,
            a.verdict.daysSilent - a.verdict.limitDays,
        )
}
