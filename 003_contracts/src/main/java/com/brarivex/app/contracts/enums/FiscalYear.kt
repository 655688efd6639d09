package com.brarivex.app.contracts.enums

import java.time.Instant
import java.time.ZoneId

/**
 * India's fiscal year runs April–March. The caller supplies the zone in which a
 * timestamp's calendar date is read.
 */
object FiscalYear {
    /** India Standard Time. */
    val INDIA: ZoneId = ZoneId.of("Asia/Kolkata")

    const val START_MONTH = 4

    /**
     * The starting year of the fiscal year [timestamp] falls in, in [zone].
     *
     * From April (inclusive) the year is the calendar year; from January through
     * March it is the year before. So 2026-04-01 and 2026-06-30 are both `2026`
     * (FY 2026-27), while 2026-03-31 is still `2025` (FY 2025-26).
     */
    fun startingYearFor(timestamp: Long, zone: ZoneId): Int {
        // The date depends on zone: 2026-03-31T20:00Z is already 1 April in Kolkata, so it gives
        // 2026.
        val date = Instant.ofEpochMilli(timestamp).atZone(zone).toLocalDate()
        return if (date.monthValue >= START_MONTH) date.year else date.year - 1
    }

    /**
     * The printed form of a fiscal year, derived from its starting year:
     * 2026 becomes "2627".
     */
    fun segment(startingYear: Int): String {
        // Two digits per year: 1999 gives "9900", and padStart makes 2005 "0506".
        val first = (startingYear % 100).toString().padStart(2, '0')
        val second = ((startingYear + 1) % 100).toString().padStart(2, '0')
        return first + second
    }
}
