/*
 * Holds stock statement screen state (date range, search, sort, rows) and formats a row's signed
 * base-unit quantity.
 */
package com.brarivex.app.ui.stockstatement

import com.brarivex.app.repository.StockStatementRow
import com.brarivex.app.ui.common.SortDirection

data class StockStatementUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val searchQuery: String = "",
    val sortField: StockStatementSortField = StockStatementSortField.NAME,
    val sortDirection: SortDirection = SortDirection.ASC,
    val rows: List<StockStatementRow> = emptyList()
)

fun StockStatementRow.formatBase(quantityBase: Int): String {
    /**
     * Only positive values get "+"; negatives keep their own minus and zero stays bare, so 5
     * becomes "+5" and -3 becomes "-3" before the unit name.
     */
    val sign = if (quantityBase > 0) "+" else ""
    return sign + quantityBase + " " + baseUom.displayName
}
