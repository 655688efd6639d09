/*
 * Tests how document numbers are built and read back. A fiscal year starts in April, and its
 * segment is the two-digit start year followed by the two-digit end year. compose joins prefix,
 * segment, counter code and a serial zero-padded to five digits. serialIn returns the serial only
 * when the number starts with the exact stem and the remainder is digits. configurationError
 * rejects a prefix and counter code pair that cannot form a valid e-invoice number.
 */
package com.brarivex.app.numbering

import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DocumentNumberPolicyTest {
    private fun millis(y: Int, m: Int, d: Int) = LocalDate.of(y, m, d).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    @Test
    fun `a number is prefix, fiscal year, counter code and a padded serial`() {
        assertEquals(2025, DocumentNumberPolicy.fiscalYearStartFor(millis(2026, 3, 31), ZoneOffset.UTC))
        assertEquals(2026, DocumentNumberPolicy.fiscalYearStartFor(millis(2026, 4, 1), ZoneOffset.UTC))
        assertEquals("2627", DocumentNumberPolicy.fiscalSegment(2026))
        // The two-digit end year wraps from 99 to 00.
        assertEquals("9900", DocumentNumberPolicy.fiscalSegment(2099))

        assertEquals("INV2627B00042", DocumentNumberPolicy.compose("INV", "2627", "B", 42))
        assertEquals("CN262700007", DocumentNumberPolicy.compose("CN", "2627", "", 7))
        // A serial longer than five digits is kept whole, not cut to fit.
        assertEquals("INV2627123456", DocumentNumberPolicy.compose("INV", "2627", "", 123456))
    }

    @Test
    fun `the serial is read back only from under its own stem`() {
        assertEquals(42, DocumentNumberPolicy.serialIn("INV2627B00042", "INV2627B"))
        // A different counter code gives a different stem, so no serial is read.
        assertNull(DocumentNumberPolicy.serialIn("INV2627A00042", "INV2627B"))
        // An empty remainder and a non-digit remainder both give null.
        assertNull(DocumentNumberPolicy.serialIn("INV2627B", "INV2627B"))
        assertNull(DocumentNumberPolicy.serialIn("INV2627B-1", "INV2627B"))
    }

    @Test
    fun `a series that cannot make an e-invoice number is refused with its reason`() {
        assertNull(DocumentNumberPolicy.configurationError("INV", "B"))
        // The same prefix with a shorter counter code passes, while this longer prefix is reported
        // as too long.
        assertTrue(assertNotNull(DocumentNumberPolicy.configurationError("INVOICEX", "B")).startsWith("Too long"))
        assertTrue(assertNotNull(DocumentNumberPolicy.configurationError("0INV", "")).contains("not a valid e-invoice number"))
        assertTrue(assertNotNull(DocumentNumberPolicy.configurationError("IN V", "")).contains("not a valid"))
    }
}
