package com.brarivex.app.ui.salesmemoregister

import androidx.compose.runtime.internal.StabilityInferred
import com.brarivex.app.memo.MemoState
import com.brarivex.app.repository.MemoConversionPreview
import com.brarivex.app.repository.SalesMemoListing
import com.brarivex.app.ui.common.matchingQuery

/**
 * State of the sales-memo register screen.
 */
@StabilityInferred(parameters = 0)
data class SalesMemoRegisterUiState(
    /** Date bounds for the listing. */
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    /** Unfiltered listing; [rows] filters it. */
    val allRows: List<SalesMemoListing> = emptyList(),
    /** Null = every state. */
    val selectedState: MemoState? = null,
    val customerSearchQuery: String = "",
    val selectedCustomers: Set<String> = emptySet(),
    /** Ticked memos for conversion. */
    val selectedIds: Set<String> = emptySet(),
    val isWorking: Boolean = false,
    /** Non-null while the preview dialog is open. */
    val conversionPreview: MemoConversionPreview? = null,
    /** Non-null while a return dialog is open. */
    val pendingReturnId: String? = null,
    val returnLines: List<MemoReturnLineInput> = emptyList(),
    val message: String? = null,
) {
    /** The listing with every selected filter applied. */
    val rows: List<SalesMemoListing>
        get() = allRows
            .filter { selectedState == null || it.state == selectedState }
            .filter {
                // An empty set applies no customer filter.
                selectedCustomers.isEmpty() || it.partyName in selectedCustomers
            }

    /**
     * Built from allRows, so customer choices stay listed after filtering by state or customer.
     */
    val availableCustomers: List<String>
        get() = allRows.map { it.partyName }.distinct().sorted()

    /** [availableCustomers] matching [customerSearchQuery] — shared filter. */
    val filteredCustomers: List<String>
        get() = availableCustomers.matchingQuery(customerSearchQuery)

    /**
     * Reads allRows, so a ticked memo stays selected and is still checked even when the filters
     * hide it.
     */
    val selectedRows: List<SalesMemoListing>
        get() = allRows.filter { it.id in selectedIds }

    /**
     * Null when no return is pending or the id is no longer in the listing.
     */
    val pendingReturnRow: SalesMemoListing?
        get() = allRows.firstOrNull { it.id == pendingReturnId }

    // -- Computed aggregates (over the filtered view) --

    /**
     * Value still out on goods memos. Prorated by the outstanding share of
     * what was issued, so a part-returned memo counts only what is still out.
     */
    val liveTotal: Double
        get() = rows.filter { it.status.hasGoodsOut }.sumOf { row ->
            if (row.status.issuedBase == 0) row.amount
            else row.amount *
                row.status.outstandingBase / row.status.issuedBase
        }

    val liveCount: Int
        get() = rows.count { it.status.hasGoodsOut }

    val convertedCount: Int
        get() = rows.count { it.state == MemoState.CONVERTED }

    val returnedCount: Int
        get() = rows.count { it.state == MemoState.RETURNED }

    // -- Return dialog --

    val returnTotalQty: Int
        get() = returnLines.sumOf { it.qty }

    /**
     * Example: 3 units back at rate 12.5 add 37.5.
     */
    val returnTotalValue: Double
        get() = returnLines.sumOf { it.qty * it.line.rate }

    val returnBlockedReason: String?
        get() = when {
            // No lines gives no reason, but canReturn still rejects this through its own
            // isNotEmpty check.
            returnLines.isEmpty() -> null
            // Checked before the total, so an over-cap line shows this message even when the total
            // is zero.
            returnLines.any { it.exceedsCap } ->
                "One line is over what is still out on this memo."
            returnTotalQty <= 0 ->
                "Enter how much is coming back on at least one line."
            else -> null
        }

    val canReturn: Boolean
        get() = returnLines.isNotEmpty() && returnBlockedReason == null && !isWorking

    // -- Conversion selection --

    val convertBlockedReason: String?
        get() {
            val picked = selectedRows
            return when {
                picked.isEmpty() -> "Tick the memos you want to bill."
                picked.any { !it.canConvert } ->
                    "One of the ticked memos is already converted, or has come back in full."
                // Counts distinct partyId values, not names, so every ticked memo must carry the
                // same partyId.
                picked.map { it.partyId }.distinct().size > 1 ->
                    "All the ticked memos must belong to one customer — a tax invoice has a single buyer."
                else -> null
            }
        }

    /**
     * Also false while isWorking is set, whatever the selection.
     */
    val canConvert: Boolean
        get() = convertBlockedReason == null && !isWorking
}
