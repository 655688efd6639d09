/*
 * Holds one immutable snapshot of the purchase register screen: the date range as both Long values
 * and text, the search and supplier filters, the sort choice, the rows shown, and the chosen
 * invoice with its lines.
 */
package com.brarivex.app.ui.purchaseregister

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.ui.common.SortDirection

data class PurchaseRegisterUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val searchQuery: String = "",
    val supplierSearchQuery: String = "",
    val selectedSuppliers: Set<String> = emptySet(),
    val sortField: PurchaseSortField = PurchaseSortField.DATE,
    val sortDirection: SortDirection = SortDirection.DESC,
    val purchaseRows: List<PurchaseDisplayRow> = emptyList(),
    val supplierNames: List<String> = emptyList(),
    val filteredSupplierNames: List<String> = emptyList(),
    val selectedInvoice: InvoiceEntity? = null,
    val selectedLines: List<PurchaseDisplayLineItem> = emptyList(),
    val supplierName: String = "",
    val isLoadingLines: Boolean = false,
    val message: String? = null
)
