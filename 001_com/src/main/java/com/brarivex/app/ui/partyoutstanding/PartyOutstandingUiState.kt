/*
 * Immutable screen state for an outstanding-balance aging view, holding the as-of date, the party
 * type shown, the filter and sort choices, the rows, and per-bucket totals from which a grand
 * total is computed.
 */
package com.brarivex.app.ui.partyoutstanding

import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.ui.common.SortDirection

data class PartyOutstandingUiState(
    val asOfDate: Long = 0L,
    val asOfDateText: String = "",

    // Which party type to show
    val partyType: PartyType = PartyType.CUSTOMER,

    // Filters
    val hideSettled: Boolean = true,

    // Sort
    val sortField: AgingSortField = AgingSortField.TOTAL,
    val sortDirection: SortDirection = SortDirection.DESC,

    val rows: List<PartyOutstandingRow> = emptyList(),

    // Totals
    val totalCurrent: Double = 0.0,
    val totalDays31to60: Double = 0.0,
    val totalDays61to90: Double = 0.0,
    val totalDays90Plus: Double = 0.0,
    val totalCreditBalance: Double = 0.0
) {
    /**
     * Adds only the four aging buckets and leaves out totalCreditBalance, so 100 current plus 50
     * in 90-plus gives 150 whatever the credit balance.
     */
    val grandTotalOutstanding: Double
        get() = totalCurrent + totalDays31to60 + totalDays61to90 + totalDays90Plus
}
