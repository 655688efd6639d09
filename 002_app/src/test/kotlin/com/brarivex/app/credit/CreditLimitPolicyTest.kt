/*
 * Checks CreditLimitPolicy.evaluate, where the projected balance is the pending balance plus the
 * new amount. A sale is over only when that passes a non-zero limit.
 */
package com.brarivex.app.credit

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CreditLimitPolicyTest {
    @Test
    fun `a sale is over the limit only when the projected balance passes a set limit`() {
        // 800 + 300 = 1100, which passes the 1000 limit by 100.
        val over = CreditLimitPolicy.evaluate(pendingBalance = 800.0, creditLimit = 1000.0, additionalAmount = 300.0)
        assertTrue(over.isOverLimit)
        assertEquals(1100.0, over.projectedBalance)
        assertEquals(100.0, over.overBy)

        // 800 + 200 = 1000 equals the limit, so it is not over and overBy is 0.
        val atLimit = CreditLimitPolicy.evaluate(800.0, 1000.0, 200.0)
        assertFalse(atLimit.isOverLimit)
        assertEquals(0.0, atLimit.overBy)

        // A limit of 0 means none is set.
        assertFalse(CreditLimitPolicy.evaluate(5000.0, 0.0, 5000.0).isOverLimit)
        // Already over before the sale still counts.
        assertTrue(CreditLimitPolicy.evaluate(1200.0, 1000.0, 0.0).isOverLimit)
    }
}
