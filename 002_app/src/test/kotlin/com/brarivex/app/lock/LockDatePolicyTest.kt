/*
 * Tests that isLocked treats the lock date as inclusive and that a null lock never locks. It also
 * checks that the refusal message includes the date text it is given.
 */
package com.brarivex.app.lock

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LockDatePolicyTest {
    @Test
    fun `documents on or before the lock date are refused, later ones and no lock pass`() {
        val lock = 1_700_000_000_000L
        assertTrue(LockDatePolicy.isLocked(lock - 1, lock))
        assertTrue(LockDatePolicy.isLocked(lock, lock))
        assertFalse(LockDatePolicy.isLocked(lock + 1, lock))
        assertFalse(LockDatePolicy.isLocked(0L, null))
        assertTrue("12-03-2026" in LockDatePolicy.refusalMessage("12-03-2026"))
    }
}
