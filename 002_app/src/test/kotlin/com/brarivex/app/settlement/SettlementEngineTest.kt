/*
 * Tests how SettlementEngine spreads money over bills. Each bill first absorbs its own direct
 * payments and credits, and any excess spills into a pool. The pool also holds free credit, plus
 * the advance when the opening balance is negative. It pays a positive opening balance first and
 * then the bills, oldest first. autoAllocate spreads a new receipt over open bills only, oldest
 * first, and never pays the opening balance.
 */
package com.brarivex.app.settlement

import com.brarivex.app.settlement.SettlementEngine.Bill
import kotlin.test.Test
import kotlin.test.assertEquals

class SettlementEngineTest {
    @Test
    fun `bills take their own payments first, then the pool pays the oldest`() {
        val result = SettlementEngine.resolve(
            listOf(
                Bill("b2", "INV2", date = 20L, gross = 100.0, directlySettled = 0.0, credited = 0.0),
                // Paid 80 and credited 30 against 100: 10 spills into the pool.
                Bill("b1", "INV1", date = 10L, gross = 100.0, directlySettled = 80.0, credited = 30.0),
                Bill("b3", "INV3", date = 30L, gross = 100.0, directlySettled = 40.0, credited = 0.0),
            ),
            openingBalance = 50.0,
            freeCredit = 70.0,
        )
        // The opening balance appears as its own row ahead of the bills, which are sorted by date
        // rather than by input order.
        assertEquals(listOf(SettlementEngine.OPENING_BALANCE_ID, "b1", "b2", "b3"), result.bills.map { it.invoiceId })
        // Pool 80 pays the opening 50, then 30 of b2; b3 keeps what it was paid directly.
        assertEquals(listOf(0.0, 0.0, 70.0, 60.0), result.bills.map { it.outstanding })
        assertEquals(
            listOf(BillDueState.SETTLED, BillDueState.SETTLED, BillDueState.PART_DUE, BillDueState.PART_DUE),
            result.bills.map { it.dueState },
        )
        assertEquals(0.0, result.unappliedCredit)
        // The total is the outstanding 70 plus 60. The settled opening balance and b1 are not open
        // bills.
        assertEquals(130.0, result.totalOutstanding)
        assertEquals(listOf("b2", "b3"), result.openBills.map { it.invoiceId })
    }

    @Test
    fun `an advance joins the pool and what is left over stays unapplied`() {
        // An advance of 150 plus free credit of 20 makes a pool of 170. b1 takes 100, leaving 70
        // unapplied, and no opening-balance row is added.
        val result = SettlementEngine.resolve(
            listOf(Bill("b1", "INV1", 10L, 100.0, 0.0, 0.0)),
            openingBalance = -150.0,
            freeCredit = 20.0,
        )
        assertEquals(listOf("b1"), result.bills.map { it.invoiceId })
        assertEquals(70.0, result.unappliedCredit)
        // An outstanding amount equal to the gross is fully due.
        assertEquals(BillDueState.FULL_DUE, SettlementEngine.dueStateOf(100.0, 100.0))
    }

    @Test
    fun `a new payment is spread oldest first over open bills only`() {
        val bills = SettlementEngine.resolve(
            listOf(Bill("b1", "INV1", 10L, 100.0, 100.0, 0.0), Bill("b2", "INV2", 20L, 100.0, 40.0, 0.0), Bill("b3", "INV3", 30L, 100.0, 0.0, 0.0)),
            openingBalance = 25.0,
            freeCredit = 0.0,
        ).bills
        // The opening balance is not paid from a receipt here, and a settled bill is skipped.
        assertEquals(mapOf("b2" to 60.0, "b3" to 30.0), SettlementEngine.autoAllocate(bills, 90.0))
        // Each bill is capped at its outstanding amount, and the surplus does not appear in the
        // map.
        assertEquals(mapOf("b2" to 60.0, "b3" to 100.0), SettlementEngine.autoAllocate(bills, 500.0))
    }
}
