/*
 * Holds the van loads report's filters, option lists and result rows as one immutable snapshot. It
 * recomputes the searched option lists and summary counts from them on every read.
 */
package com.brarivex.app.ui.vanloads

import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.matchingQuery

/**
 * The text defaults come from their own date calls. They match fromDate and toDate only when both
 * are left at their defaults.
 */
data class VanLoadsReportUiState(
    val fromDate: Long = RegisterDateUtils.startOfMonth(),
    val toDate: Long = RegisterDateUtils.endOfDay(),
    val fromDateText: String = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfMonth()),
    val toDateText: String = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay()),
    val invoiceSearchQuery: String = "",
    val sheetSearchQuery: String = "",
    val outNowOnly: Boolean = false,
    val selectedCustomers: Set<String> = emptySet(),
    val customerSearchQuery: String = "",
    val selectedVehicles: Set<String> = emptySet(),
    val vehicleSearchQuery: String = "",
    val selectedItems: Set<String> = emptySet(),
    val itemSearchQuery: String = "",
    val customerNames: List<String> = emptyList(),
    val vehicleLabels: List<String> = emptyList(),
    val itemNames: List<String> = emptyList(),
    val rows: List<VanLoadReportRow> = emptyList()
) {
    /**
     * A getter with no backing field, so the list is filtered again on each access.
     */
    val filteredCustomerNames: List<String>
        get() = customerNames.matchingQuery(customerSearchQuery)

    val filteredVehicleLabels: List<String>
        get() = vehicleLabels.matchingQuery(vehicleSearchQuery)

    val filteredItemNames: List<String>
        get() = itemNames.matchingQuery(itemSearchQuery)

    /**
     * Counts distinct vanLoadId values, so rows with ids 4, 4 and 7 give 2.
     */
    val vanCount: Int
        get() = rows.map { it.vanLoadId }.distinct().size

    /**
     * Counts distinct invoiceNumber values, so an invoice spread over several rows counts once.
     */
    val invoiceCount: Int
        get() = rows.map { it.invoiceNumber }.distinct().size

    // Lines that were accepted but came up short
    val shortfallLineCount: Int
        get() = rows.count { it.acceptedBase != null && it.shortfallBase > 0 }
}
