/*
 * Folds freshly loaded invoice rows and customer names into a copy of the base register state,
 * which itself is left unchanged.
 */
package com.brarivex.app.ui.salesregister

import com.brarivex.app.ui.common.matchingQuery

internal class SalesRegisterStateCombiner : suspend (SalesRegisterUiState, List<InvoiceDisplayRow>, List<String>) -> SalesRegisterUiState {
    override suspend fun invoke(base: SalesRegisterUiState, rows: List<InvoiceDisplayRow>, names: List<String>): SalesRegisterUiState =
        base.copy(
            invoiceRows = rows,
            customerNames = names,
            filteredCustomerNames = names.matchingQuery(base.customerSearchQuery)
        )
}
