/*
 * Holds one snapshot of a return register screen: the register kind, a date range kept both as
 * numbers and as typed text, text and party filters, sort order, result rows, party name lists and
 * the details of one opened invoice.
 */
package com.brarivex.app.ui.returnregister

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.ui.common.InvoiceLineItem
import com.brarivex.app.ui.common.SortDirection

/**
 * Every property is a val with a default, so changes come from copy(); the defaults give sales
 * returns sorted descending by date, zero dates and no selection, and selectedParties is a Set, so
 * a party is selected at most once.
 */
data class ReturnRegisterUiState(
    val kind: ReturnRegisterKind = ReturnRegisterKind.SALES_RETURN,
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val searchQuery: String = "",
    val partySearchQuery: String = "",
    val selectedParties: Set<String> = emptySet(),
    val sortField: ReturnSortField = ReturnSortField.DATE,
    val sortDirection: SortDirection = SortDirection.DESC,
    val rows: List<ReturnDisplayRow> = emptyList(),
    val partyNames: List<String> = emptyList(),
    val filteredPartyNames: List<String> = emptyList(),
    val selectedInvoice: InvoiceEntity? = null,
    val selectedLines: List<InvoiceLineItem> = emptyList(),
    val selectedPartyName: String = "",
    val isLoadingLines: Boolean = false
)
