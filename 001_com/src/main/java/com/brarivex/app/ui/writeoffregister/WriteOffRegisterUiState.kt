/*
 * Holds the write-off register screen's state and recomputes its lists and totals from allRows on
 * every read, since they are getters with no caching. rows applies the reason filter and then the
 * customer filter. selectedRow, total, breakdown and byOperator all read rows, so both filters
 * apply to them. availableCustomers reads allRows, so the customer picker still lists names the
 * current filters hide.
 */
package com.brarivex.app.ui.writeoffregister

import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.dao.WriteOffRegisterRow
import com.brarivex.app.ui.common.matchingQuery

data class WriteOffRegisterUiState(
    val fromDate: Long = 0L,
    val toDate:   Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val allRows: List<WriteOffRegisterRow> = emptyList(),
    val selectedReason: WriteOffReason? = null,
    val customerSearchQuery: String = "",
    /** Customers the user picked to filter by. Empty = all. */
    val selectedCustomers: Set<String> = emptySet(),
    val selectedId: String? = null,
) {
    /**
     * A null reason and an empty customer set each let every row through, so the default state
     * shows all rows.
     */
    val rows: List<WriteOffRegisterRow>
        get() = allRows
            .filter { selectedReason == null || it.writeOffReason == selectedReason }
            .filter { selectedCustomers.isEmpty() || it.partyName in selectedCustomers }

    val availableCustomers: List<String>
        get() = allRows.map { it.partyName }.distinct().sorted()

    val filteredCustomers: List<String>
        get() = availableCustomers.matchingQuery(customerSearchQuery)

    /**
     * Returns null when the selected id is filtered out of rows, even if that row is still in
     * allRows.
     */
    val selectedRow: WriteOffRegisterRow?
        get() = rows.firstOrNull { it.id == selectedId }
    val total: Double get() = rows.sumOf { it.amount }

    /** Summary table: the total broken down across the reasons that have an amount. */
    val breakdown: List<Pair<WriteOffReason, Double>>
        get() = WriteOffReason.entries
            .map { reason -> reason to rows.filter { it.writeOffReason == reason }.sumOf { it.amount } }
            .filter { it.second > 0.005 }
            .sortedByDescending { it.second }

    /** The amount broken down by who carried out each entry. */
    val byOperator: List<Pair<String, Double>>
        get() = rows.groupBy { it.employeeName }
            .map { (name, rs) -> name to rs.sumOf { it.amount } }
            .sortedByDescending { it.second }
}
