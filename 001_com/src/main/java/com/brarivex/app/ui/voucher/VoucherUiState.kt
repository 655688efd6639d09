package com.brarivex.app.ui.voucher

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.repository.CustomerSettlement
import com.brarivex.app.settlement.SettlementEngine

data class VoucherUiState(
    val voucherType: VoucherType = VoucherType.RECEIPT,
    val selectedPartyId: String = "",
    val partySearchQuery: String = "",
    val amount: String = "",
    val paymentMode: PaymentMode = PaymentMode.CASH,
    val referenceNo: String = "",
    val remarks: String = "",
    val isSaving: Boolean = false,
    val message: String? = null,
    /** The party's settlement with its open bills, or null until loaded. */
    val settlement: CustomerSettlement? = null,
    /** Bill IDs ticked for the manual allocation. */
    val selectedBillIds: Set<String> = emptySet(),
    /** Bill ID → typed allocation amount (manual; auto when absent). */
    val pinnedAmounts: Map<String, String> = emptyMap(),
    /** Set once the user edits any selection. */
    val selectionTouched: Boolean = false,
    /** The amount is to be applied against existing credit on the account;
     * it is capped by [unpinnedCredit]. */
    val applyCreditMode: Boolean = false,
    /** Credit free to apply in applyCreditMode. */
    val unpinnedCredit: Double = 0.0
) {
    /**
     * Empty or unparseable input counts as zero.
     */
    val parsedAmount: Double get() = amount.toDoubleOrNull() ?: 0.0

    /**
     * The 0.01 margin absorbs floating-point drift so an amount equal to the free credit is not
     * flagged.
     */
    val creditCeilingExceeded: Boolean get() = applyCreditMode && parsedAmount > unpinnedCredit + 0.01

    val openBills: List<SettlementEngine.OpenBill> get() = settlement?.openBills.orEmpty()

    /** One row per open bill with the live allocation preview. */
    val allocationRows: List<BillAllocationRow> get() {
        val bills = openBills
        // Manual pins consume the typed amount first; auto-pick spreads what
        // is left over the other selected bills.
        val pinnedTotal = bills
            .filter { it.invoiceId in selectedBillIds && it.invoiceId in pinnedAmounts }
            .sumOf { pinnedAmounts.getValue(it.invoiceId).toDoubleOrNull() ?: 0.0 }
        // Only selected, unpinned bills share what the pins leave over; if pins exceed the typed
        // amount, auto-pick gets zero rather than a negative sum.
        val auto = SettlementEngine.autoAllocate(
            bills.filter { it.invoiceId in selectedBillIds && it.invoiceId !in pinnedAmounts },
            (parsedAmount - pinnedTotal).coerceAtLeast(0.0)
        )
        return bills.map { bill ->
            val pin = pinnedAmounts[bill.invoiceId]
            BillAllocationRow(
                bill = bill,
                selected = bill.invoiceId in selectedBillIds,
                amountText = when {
                    // An unselected bill shows blank even if it still has a pinned amount.
                    bill.invoiceId !in selectedBillIds -> ""
                    pin != null -> pin
                    else -> auto[bill.invoiceId]?.let { formatMoney(it) }.orEmpty()
                },
                isPinned = pin != null
            )
        }
    }

    val allocatedTotal: Double get() = allocationRows.sumOf { it.amount }

    /** Part of the typed amount left over — money on account, not an error. */
    val advanceAmount: Double get() = (parsedAmount - allocatedTotal).coerceAtLeast(0.0)

    /** Unapplied credit sitting on the account. */
    val existingCredit: Double get() = settlement?.unappliedCredit ?: 0.0

    val totalOutstanding: Double get() = settlement?.pendingBalance ?: 0.0

    /** A live reason Save is blocked, or null. */
    val allocationError: String? get() {
        // The per-bill overshoot is checked first so the message can name the offending bill
        // before the ceiling and total checks.
        allocationRows.firstOrNull { it.selected && it.exceedsOutstanding }?.let {
            return "${it.bill.invoiceNumber} has only ₹${formatMoney(it.bill.outstanding)} " +
                "outstanding — reduce the amount against it."
        }
        return when {
            creditCeilingExceeded -> "Only ₹${formatMoney(unpinnedCredit)} is free to apply " +
                "— reduce the amount."
            allocatedTotal > parsedAmount + 0.01 ->
                if (applyCreditMode) "You have allocated more than is on account."
                else "You have allocated more than was received. Reduce the amounts against the bills."
            else -> null
        }
    }

    /**
     * Save is blocked while a save runs or any allocation error stands.
     */
    val canSave: Boolean get() = !isSaving && allocationError == null
}

/** Two-decimal string without locale-dependent formatting. */
fun formatMoney(value: Double): String {
    // Rounds to whole paise before splitting, so 12.3 becomes 1230 paise and prints "12.30".
    val paise = kotlin.math.round(value * 100).toLong()
    val rupees = paise / 100
    // Kotlin's % keeps the dividend's sign, so the paise part is made positive; e.g. -1234 paise
    // gives rupees -12 and rem 34, printed "-12.34".
    val rem = (paise % 100).let { if (it < 0) -it else it }
    return "$rupees.${rem.toString().padStart(2, '0')}"
}

/** Summary of how many bills the allocation closes and part-pays, or null
 * when there are no rows. */
fun allocationSummary(rows: List<BillAllocationRow>): String? {
    if (rows.isEmpty()) return null
    fun bills(n: Int): String = "$n bill" + if (n == 1) "" else "s"
    // A half-paise tolerance lets a row within rounding of the outstanding count as closed.
    val closed = rows.count { it.amount >= it.bill.outstanding - 0.005 }
    val open = rows.size - closed
    return buildList {
        if (closed > 0) add("closed ${bills(closed)}")
        if (open > 0) add("part-paid ${bills(open)}")
    }.joinToString(" and ")
}
