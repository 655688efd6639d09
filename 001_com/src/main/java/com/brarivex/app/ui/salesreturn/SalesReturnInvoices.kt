/*
 * Refreshes the state's original-invoice options with the repository's returnable sales invoices
 * for the given customer.
 */
package com.brarivex.app.ui.salesreturn

import com.brarivex.app.ui.common.toOriginalInvoiceOption
import kotlinx.coroutines.flow.update

internal suspend fun SalesReturnViewModel.loadInvoices(customerId: String?) {
    // A null id skips the query and clears the options, so no invoices from an earlier customer
    // remain.
    val invoices = if (customerId == null) {
        emptyList()
    } else {
        repository.getReturnableSalesInvoices(customerId)
            .map { it.toOriginalInvoiceOption() }
    }

    _state.update {
        it.copy(originalInvoices = invoices)
    }
}
