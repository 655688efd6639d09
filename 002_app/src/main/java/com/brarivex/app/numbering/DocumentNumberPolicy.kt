package com.brarivex.app.numbering

import com.brarivex.app.contracts.enums.FiscalYear
import java.time.ZoneId

/**
 * The pure rules around fiscal document numbers — no database, no clock, no Android,
 * so the whole policy is unit-testable off-device.
 */
object DocumentNumberPolicy {

    /** Longest document number e-invoicing accepts. */
    const val MAX_LENGTH = 16

    /** A letter or digit 1–9 first, then up to 15 letters, digits, `/` or `-`. */
    private val ALLOWED = Regex("^[A-Za-z1-9][A-Za-z0-9/-]{0,15}$")

    fun isValidForIrp(number: String): Boolean =
        ALLOWED.matches(number)

    /**
     * Calendar year in which the fiscal year containing [timestamp] starts, in [zone].
     */
    fun fiscalYearStartFor(timestamp: Long, zone: ZoneId = ZoneId.systemDefault()): Int =
        FiscalYear.startingYearFor(timestamp, zone)

    /**
     * The fiscal-year segment for a document stamped in the fiscal year starting
     * [fiscalYearStart].
     */
    fun fiscalSegment(fiscalYearStart: Int): String =
        FiscalYear.segment(fiscalYearStart)

    /**
     * Why a prefix, counter code and serial width cannot form a valid number, or null
     * if they can. Checked against a sample number with serial 0.
     */
    fun configurationError(prefix: String, counterCode: String, serialWidth: Int = 5): String? {
        // Serial 0 pads to exactly serialWidth digits, so the sample is as short as any real
        // number under this configuration.
        val sample = compose(prefix, fiscalSegment(2026), counterCode, 0, serialWidth)
        // Length is checked before the pattern so an over-long number gets its own message, since
        // the pattern alone would also reject it.
        if (sample.length > MAX_LENGTH) {
            return "Too long — '$prefix' leaves a ${sample.length}-character number, and " +
                "e-invoicing allows $MAX_LENGTH. Shorten the prefix."
        }
        if (!isValidForIrp(sample)) {
            return "'$sample' is not a valid e-invoice number. Use letters and digits only, " +
                "starting with a letter."
        }
        return null
    }

    /**
     * Builds `{prefix}{fiscalSegment}{counterCode}{serial}`, with the serial
     * zero-padded to [serialWidth] digits.
     */
    fun compose(
        prefix: String,
        fiscalSegment: String,
        counterCode: String,
        serial: Int,
        serialWidth: Int = 5,
    ): String =
        prefix + fiscalSegment + counterCode + serial.toString().padStart(serialWidth, '0')

    /**
     * Everything in front of the serial: prefix plus FY plus counter code.
     */
    fun stem(prefix: String, fiscalSegment: String, counterCode: String): String =
        prefix + fiscalSegment + counterCode

    /**
     * The serial trailing after [stem] in [number], or null when [number] does not
     * start with [stem] or the rest is not a non-empty run of digits.
     */
    fun serialIn(number: String, stem: String): Int? {
        if (!number.startsWith(stem)) return null
        val serial = number.substring(stem.length)
        // Rejects a number equal to the stem or followed by a sign or separator, e.g. stem "INV":
        // "INV00042" gives 42, "INV-1" gives null.
        if (serial.isEmpty() || !serial.all { it.isDigit() }) return null
        // Still null when the digits overflow Int.
        return serial.toIntOrNull()
    }
}
