/*
 * User actions for the all-invoices screen; only viewing an invoice carries data, its id.
 */
package com.brarivex.app.ui.customer

sealed interface AllInvoicesUiAction {
    data class ViewInvoice(val invoiceId: String) : AllInvoicesUiAction
    data object BackFromInvoice : AllInvoicesUiAction
    data object NavigateBack : AllInvoicesUiAction
}
