/*
 * Navigation effects for the all-invoices screen; only opening an invoice carries data, its id.
 */
package com.brarivex.app.ui.customer

sealed interface AllInvoicesEffect {
    data class NavigateToInvoiceDetails(val invoiceId: String) : AllInvoicesEffect
    data object PopBack : AllInvoicesEffect
    data object NavigateBack : AllInvoicesEffect
}
