package com.brarivex.app.ui.stockstatement

import com.brarivex.app.repository.StockStatementRow
import com.brarivex.app.ui.common.SortDirection

/**
 * Defaults give an empty list sorted by name ascending; dates start at 0L with blank text until
 * set.
 */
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
