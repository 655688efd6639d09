/*
 * Holds the outstanding-bills screen state as immutable data. The filtered and sorted list, the
 * totals and the write-off validation are worked out from the stored fields each time they are
 * read, with nothing cached.
 */
package com.brarivex.app.ui.outstandingbills

import com.brarivex.app.contracts.enums.WriteOffReason

/** Unpaid bills across all customers, plus the search, sort and write-off dialog state. */
data class OutstandingBillsUiState(
    val rows: List<OutstandingBillRow> = emptyList(),
    val searchQuery: String = "",
    val sort: OutstandingSort = OutstandingSort.OLDEST,

    val settleTarget: OutstandingBillRow? = null,
    val settleAmount: String = "",
    val settleReason: WriteOffReason? = null,
    val settleNote: String = "",
    val isSettling: Boolean = false,
    val isLoading: Boolean = true,
) {
    val visibleRows: List<OutstandingBillRow>
        get() {
            // Trimming first means a query of only spaces shows every row.
            val query = searchQuery.trim()
            val filtered = if (query.isBlank()) rows
            else rows.filter {
                it.partyName.contains(query, ignoreCase = true) ||
                    it.bill.invoiceNumber.contains(query, ignoreCase = true)
            }
            return when (sort) {
                OutstandingSort.OLDEST -> filtered.sortedBy { it.bill.date }
                OutstandingSort.LARGEST -> filtered.sortedByDescending { it.outstanding }
                // For rows with the same customer name, this sort puts the oldest bill date first.
                OutstandingSort.CUSTOMER -> filtered.sortedWith(
                    compareBy({ it.partyName }, { it.bill.date })
                )
            }
        }

    /** Computed over the visible rows, so the totals follow the search. */
    val totalOutstanding: Double get() = visibleRows.sumOf { it.outstanding }
    /**
     * Counts distinct party ids, so several bills from one customer count once.
     */
    val customerCount: Int get() = visibleRows.map { it.partyId }.distinct().size

    /**
     * Empty or unparseable input becomes 0.0, which settleError reports as a missing amount.
     */
    val settleAmountValue: Double get() = settleAmount.toDoubleOrNull() ?: 0.0

    val settleError: String?
        get() {
            val target = settleTarget ?: return null
            return when {
                settleAmountValue <= 0 -> "Enter the amount to write off."
                // The 0.005 margin allows for rounding: with 100.00 outstanding, 100.004 passes
                // but 100.01 fails.
                settleAmountValue > target.outstanding + 0.005 ->
                    "This bill has only ₹${"%.2f".format(target.outstanding)} outstanding."
                settleReason == null -> "Pick a reason — this is the only record of why."
                else -> null
            }
        }

    /**
     * Also false while a write-off is in progress, which blocks a second submit.
     */
    val canSettle: Boolean get() = settleTarget != null && !isSettling && settleError == null
}
