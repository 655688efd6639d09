/*
 * Holds the state for re-pointing one collection receipt across a party's open bills and derives
 * every displayed value from it on each read. Pinned amounts on selected bills are taken as typed,
 * and the rest of the receipt is spread by SettlementEngine over the other selected bills, with
 * each bill's outstanding replaced by its headroom. Totals, the advance, the target split, the
 * error and the save flag are all built from rows, so they recompute on every access.
 */
package com.brarivex.app.ui.collectionregister

import com.brarivex.app.settlement.SettlementEngine
import com.brarivex.app.ui.voucher.formatMoney
import kotlin.math.abs

data class RepointUiState(
    val collectionId: String,
    val partyId: String,
    val partyName: String,
    val receiptAmount: Double,
    /** Open bills of the party. */
    val bills: List<SettlementEngine.OpenBill>,
    /** Bill id → amount currently allocated. */
    val current: Map<String, Double>,
    val selectedBillIds: Set<String>,
    val pinnedAmounts: Map<String, String>,
    val isSaving: Boolean = false,
) {
    /** Outstanding amount plus what is currently allocated to the bill. */
    private fun headroomOf(bill: SettlementEngine.OpenBill) =
        bill.outstanding + (current[bill.invoiceId] ?: 0.0)

    /**
     * Recomputed on each read, so every property built on rows also reruns the allocation.
     */
    val rows: List<RepointBillRow>
        get() {
            val pinnedCommitted = bills
                .filter { it.invoiceId in selectedBillIds && it.invoiceId in pinnedAmounts }
                .sumOf { pinnedAmounts.getValue(it.invoiceId).toDoubleOrNull() ?: 0.0 }
            // Pinned text that does not parse counts as zero. Receipt 1000 with pins of 300 and
            // 200 leaves 500 to spread; pins above the receipt clamp this to zero.
            val residual = (receiptAmount - pinnedCommitted).coerceAtLeast(0.0)
            val toSpread = bills.filter { it.invoiceId in selectedBillIds && it.invoiceId !in pinnedAmounts }
            // Using headroom lets a bill take back what it already holds from this receipt.
            val auto = SettlementEngine.autoAllocate(
                toSpread.map { it.copy(outstanding = headroomOf(it)) }, residual)

            return bills.map { bill ->
                val pinned = pinnedAmounts[bill.invoiceId]
                RepointBillRow(
                    bill = bill,
                    current = current[bill.invoiceId] ?: 0.0,
                    headroom = headroomOf(bill),
                    selected = bill.invoiceId in selectedBillIds,
                    amountText = when {
                        // Unselected bills show blank even if they carry a pinned amount.
                        bill.invoiceId !in selectedBillIds -> ""
                        pinned != null -> pinned
                        else -> auto[bill.invoiceId]?.let(::formatMoney) ?: ""
                    },
                    isPinned = pinned != null,
                )
            }
        }

    /** True when amounts are pinned or at least one bill is selected. */
    val canSpreadOldestFirst: Boolean
        get() = if (pinnedAmounts.isEmpty()) bills.any { it.invoiceId in selectedBillIds } else true

    val allocatedTotal: Double get() = rows.sumOf { it.amount }
    /**
     * The unallocated remainder, never negative.
     */
    val advanceAmount: Double get() = (receiptAmount - allocatedTotal).coerceAtLeast(0.0)

    val targetSplit: Map<String, Double>
        get() = rows.filter { it.selected && it.amount > 0.0 }
            .associate { it.bill.invoiceId to it.amount }

    val error: String?
        get() {
            val bad = rows.firstOrNull { it.selected && it.exceedsHeadroom }
            return when {
                bad != null ->
                    "${bad.bill.invoiceNumber} can take only ₹${formatMoney(bad.headroom)} from " +
                        "this receipt — reduce the amount against it."
                // The 0.01 margin absorbs floating-point rounding in the sums.
                allocatedTotal > receiptAmount + 0.01 ->
                    "That is more than the ₹${formatMoney(receiptAmount)} received — reduce the amounts."
                else -> null
            }
        }

    val hasChanges: Boolean
        get() {
            val target = targetSplit
            // The union of keys means a bill that loses its current allocation still counts as a
            // change.
            return (target.keys + current.keys).any { billId ->
                abs((target[billId] ?: 0.0) - (current[billId] ?: 0.0)) > 0.005
            }
        }

    val canSave: Boolean get() = !isSaving && error == null && hasChanges
}
