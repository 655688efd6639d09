package com.brarivex.app.ui.stockadjustmentregister

import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.database.entity.AdjustmentWithDetails
import com.brarivex.app.ui.common.matchingQuery

/**
 * rows, availableItems and filteredItems are derived on each read, not stored. The item filter
 * matches by itemName, so rows sharing a name form one entry. availableItems comes from allRows,
 * so choosing a reason never shrinks the item list.
 */
data class AdjustmentRegisterUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    /** All rows before filtering. */
    val allRows: List<AdjustmentWithDetails> = emptyList(),
    /** Null means no reason filter (show all). */
    val selectedReason: StockAdjustmentReason? = null,
    /** Live text typed into the item-search field. */
    val itemSearchQuery: String = "",
    /** Currently selected items. Empty means no item filter. */
    val selectedItems: Set<String> = emptySet(),
    /** ID of the tapped row, shown as selected. */
    val selectedId: String? = null,
) {
    /** Rows filtered by reason AND selected items. */
    val rows: List<AdjustmentWithDetails>
        get() = allRows
            .filter { selectedReason == null || it.reason == selectedReason }
            .filter { selectedItems.isEmpty() || selectedItems.contains(it.itemName) }

    /** Unique, sorted item names available for filtering. */
    val availableItems: List<String>
        get() = allRows.map { it.itemName }.distinct().sorted()

    /** Items matching the current search query. */
    val filteredItems: List<String>
        get() = availableItems.matchingQuery(itemSearchQuery)
}
