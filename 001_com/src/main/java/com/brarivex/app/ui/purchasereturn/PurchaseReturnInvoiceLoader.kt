/*
 * Fills the state's original invoice options with the supplier's returnable purchase invoices,
 * each mapped to an option.
 */
package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.ui.common.toOriginalInvoiceOption
import kotlinx.coroutines.flow.update

internal suspend fun PurchaseReturnViewModel.loadInvoices(supplierId: String?) {
    val invoices = if (supplierId != null) {
        repository.getReturnablePurchaseInvoices(supplierId).map { invoice -> invoice.toOriginalInvoiceOption() }
    } else {
        // A null supplier clears the options.
        emptyList()
    }

    _state.update { current ->
        current.copy(
            originalInvoices = invoices
        )
    }
}
