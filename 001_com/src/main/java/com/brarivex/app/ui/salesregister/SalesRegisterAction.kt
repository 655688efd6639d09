/*
 * Lists every request the sales register screen can make: setting the date range, searching
 * invoices or customers, filtering by customer, sorting, choosing an invoice, and asking to
 * reprint, share or export. Because the interface is sealed, a `when` over these actions must
 * cover every case.
 */
package com.brarivex.app.ui.salesregister

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.export.ExportFormat

sealed interface SalesRegisterAction {
    /**
     * A date bound arrives as raw typed text here, or as epoch milliseconds from a picker below.
     */
    data class UpdateFromDateText(val text: String) : SalesRegisterAction
    data class UpdateToDateText(val text: String) : SalesRegisterAction
    data class PickFromDate(val epochMillis: Long) : SalesRegisterAction
    data class PickToDate(val epochMillis: Long) : SalesRegisterAction
    data class UpdateSearch(val query: String) : SalesRegisterAction
    data class UpdateCustomerSearch(val query: String) : SalesRegisterAction
    data class ToggleCustomerFilter(val customerName: String) : SalesRegisterAction
    /**
     * The payload-free actions are singleton data objects because they carry no parameters.
     */
    data object ClearCustomerFilter : SalesRegisterAction
    data class ToggleSort(val field: SortField) : SalesRegisterAction
    data class SelectInvoice(val invoice: InvoiceEntity) : SalesRegisterAction
    data object Reprint : SalesRegisterAction
    data object ShareOnWhatsApp : SalesRegisterAction
    data class Export(val format: ExportFormat) : SalesRegisterAction
}
