/*
 * Checks AgingEngine.computeAging with bills dated a whole number of days before a fixed as-of
 * time. It covers which bucket each age falls in and how a credit total is spent against the
 * bills.
 */
package com.brarivex.app.aging

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class AgingEngineTest {
    private val day = 86_400_000L
    private val asOf = 1000 * day

    private fun bill(daysOld: Long, amount: Double) = AgingEngine.AgingInvoice(asOf - daysOld * day, amount)

    @Test
    fun `each bill lands in the bucket of its whole-day age`() {
        // Ages 30 and -2 land in current (1+64=65), ages 31 and 60 in 31-60 (6), ages 61 and 90 in
        // 61-90 (24), and age 91 in 90-plus.
        val result = AgingEngine.computeAging(
            listOf(bill(30, 1.0), bill(31, 2.0), bill(60, 4.0), bill(61, 8.0), bill(90, 16.0), bill(91, 32.0), bill(-2, 64.0)),
            totalCredits = 0.0,
            asOfDate = asOf,
        )
        assertEquals(AgingEngine.AgingBuckets(current = 65.0, days31to60 = 6.0, days61to90 = 24.0, days90Plus = 32.0), result.buckets)
        assertEquals(127.0, result.buckets.total)
    }

    @Test
    fun `credit clears the oldest bills first and any surplus is reported apart`() {
        // The 150 of credit clears the 100-day bill of 100, then 50 of the 10-day bill of 80,
        // leaving 30 current.
        val partly = AgingEngine.computeAging(listOf(bill(10, 80.0), bill(100, 100.0)), totalCredits = 150.0, asOfDate = asOf)
        assertEquals(AgingEngine.AgingBuckets(current = 30.0), partly.buckets)
        assertEquals(0.0, partly.creditBalance)

        val surplus = AgingEngine.computeAging(listOf(bill(45, 50.0)), totalCredits = 70.0, asOfDate = asOf)
        assertEquals(0.0, surplus.buckets.total)
        assertEquals(20.0, surplus.creditBalance)

        assertFailsWith<IllegalArgumentException> { AgingEngine.computeAging(emptyList(), -1.0, asOf) }
    }
}
