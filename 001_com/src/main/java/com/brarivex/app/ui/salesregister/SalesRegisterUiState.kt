/*
 * Immutable snapshot of a sales register screen: a date range held both as Long values and as
 * text, invoice and customer search filters, sort settings, the listed rows, and the selected
 * invoice with its line items plus loading and sharing flags.
 */
package com.brarivex.app.ui.salesregister

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.ui.common.SortDirection

/**
 * Defaults give an empty screen with zero dates, blank text, no selection and rows sorted by date
 * descending; since every field is a val, updates come from copy() with changed values.
 */
data class SalesRegisterUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val searchQuery: String = "",
    val customerSearchQuery: String = "",
    val selectedCustomers: Set<String> = emptySet(),
    val sortField: SortField = SortField.DATE,
    val sortDirection: SortDirection = SortDirection.DESC,
    val invoiceRows: List<InvoiceDisplayRow> = emptyList(),
    val customerNames: List<String> = emptyList(),
    val filteredCustomerNames: List<String> = emptyList(),
    val selectedInvoice: InvoiceEntity? = null,
    val selectedLines: List<DisplayLineItem> = emptyList(),
    val customerName: String = "",
    val isLoadingLines: Boolean = false,
    val isSharing: Boolean = false
)
