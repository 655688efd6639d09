package com.brarivex.app.settlement

/**
 * Resolves retailer settlement state: which bills are settled, partly due or fully due,
 * and how much credit remains unapplied.
 *
 * [resolve] is a pure function with no Android or database dependencies. [autoAllocate]
 * uses the same oldest-first chronology to split a new payment across open bills.
 */
object SettlementEngine {

    /** Remainders at or below this amount count as settled. */
    const val SETTLED_EPSILON = 0.005

    /** The bill and what acted on it. */
    data class Bill(
        val invoiceId: String,
        val invoiceNumber: String,
        val date: Long,
        val gross: Double,
        /** Amount settled directly against this bill. */
        val directlySettled: Double,
        /** Credits applied to this bill. */
        val credited: Double,
    )

    // ── OUTPUT ───────────────────────────────────────────────────────────────

    data class OpenBill(
        val invoiceId: String,
        val invoiceNumber: String,
        val date: Long,
        val gross: Double,
        val settled: Double,
        val outstanding: Double,
        val isOpeningBalance: Boolean,
    ) {
        val isSettled: Boolean get() = outstanding <= SETTLED_EPSILON

        /**
         * Where the bill stands now: SETTLED (nothing owed), PART_DUE (partly
         * relieved) or FULL_DUE (nothing relieved it).
         */
        val dueState: BillDueState get() = dueStateOf(gross, outstanding)
    }

    data class Settlement(
        /** Every bill, oldest-first, settled ones included.
         *  Filter by [OpenBill.isSettled] for open-only. */
        val bills: List<OpenBill>,
        /** Pool left over after paying all deficits. */
        val unappliedCredit: Double,
    ) {
        val openBills: List<OpenBill> get() = bills.filterNot { it.isSettled }
        /**
         * Settled bills stay in the sum, so their remainders of 0.005 or less count too.
         */
        val totalOutstanding: Double get() = bills.sumOf { it.outstanding }
    }

    // ── PROJECTION ───────────────────────────────────────────────────────────

    /**
     * Walk the bills oldest-first:
     *  - Phase A — each bill absorbs its own directly-attached settlement and credits;
     *    any excess joins the pool.
     *  - Phase B — FIFO: the pool (free credit + negative opening balance + excess)
     *    pays the oldest deficits.
     */
    fun resolve(
        bills: List<Bill>,
        openingBalance: Double,
        freeCredit: Double,
    ): Settlement {
        // Ledger rule: positive b/f is debt (becomes a settleable opening bill);
        // negative b/f is credit (joins the shared pool).
        val opening = if (openingBalance > 0) {
            Bill(OPENING_BALANCE_ID, OPENING_BALANCE_LABEL, 0L, gross = openingBalance,
                directlySettled = 0.0, credited = 0.0)
        } else null
        // Only the credit side of the opening balance feeds the pool; e.g. b/f -50 with freeCredit
        // 20 starts the pool at 70.
        val pool0 = freeCredit + (if (openingBalance < 0) -openingBalance else 0.0)

        // Phase A — direct relief, chronological.
        var pool = pool0
        // The opening bill has date 0, so it sorts ahead of any positive-dated bill and is paid
        // first.
        val afterA = (listOfNotNull(opening) + bills).sortedBy { it.date }.map { bill ->
            val absorbed = minOf(bill.gross, bill.directlySettled + bill.credited)
            // Excess relief joins the pool: gross 100, settled 80, credited 30 absorbs 100 and
            // adds 10.
            pool += (bill.directlySettled + bill.credited) - absorbed
            bill to absorbed
        }
        // Phase B — FIFO pour of the pool into oldest deficits.
        val out = afterA.map { (bill, directAbsorbed) ->
            val remains = bill.gross - directAbsorbed
            // The clamp keeps a negative pool, such as from negative freeCredit, from raising a
            // bill's outstanding.
            val poured = minOf(remains, maxOf(pool, 0.0))
            pool -= poured
            OpenBill(
                invoiceId = bill.invoiceId,
                invoiceNumber = bill.invoiceNumber,
                date = bill.date,
                gross = bill.gross,
                settled = directAbsorbed + poured,
                outstanding = remains - poured,
                isOpeningBalance = bill.invoiceId == OPENING_BALANCE_ID,
            )
        }
        // Whatever no deficit absorbed is reported as unapplied credit.
        return Settlement(out, pool)
    }

    /** FIFO allocation of a new payment across open bills, oldest first, skipping the
     *  opening balance and settled bills. Returns invoiceId → allocated amount. */
    fun autoAllocate(bills: List<OpenBill>, amount: Double): Map<String, Double> {
        var remaining = amount
        // Insertion order keeps the returned map oldest-first.
        val out = linkedMapOf<String, Double>()
        for (bill in bills.sortedBy { it.date }) {
            // A leftover of 0.005 or less stops allocation; any unallocated remainder is not
            // returned, so callers derive it as amount minus the map's values.
            if (remaining <= SETTLED_EPSILON) break
            if (bill.isOpeningBalance || bill.isSettled) continue
            val alloc = minOf(bill.outstanding, remaining)
            remaining -= alloc
            out[bill.invoiceId] = alloc
        }
        return out
    }

    /** Stable synthetic id for the opening balance pseudo-bill. */
    const val OPENING_BALANCE_ID = "opening-balance"

    const val OPENING_BALANCE_LABEL = "Opening Balance (B/F)"

    /**
     * SETTLED is checked first, so a zero-gross bill is SETTLED; outstanding within 0.005 of gross
     * counts as FULL_DUE.
     */
    fun dueStateOf(gross: Double, outstanding: Double): BillDueState =
        if (outstanding <= SETTLED_EPSILON) BillDueState.SETTLED
        else if (outstanding >= gross - SETTLED_EPSILON) BillDueState.FULL_DUE
        else BillDueState.PART_DUE
}
