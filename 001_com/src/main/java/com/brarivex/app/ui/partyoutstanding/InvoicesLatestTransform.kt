/*
 * Serves as a transformLatest body over the UI state. It forwards every invoice list the
 * repository yields up to the as-of date, limited to invoice types picked from the selected party
 * type.
 */
package com.brarivex.app.ui.partyoutstanding

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.InvoiceEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class InvoicesLatestTransform(private val viewModel: PartyOutstandingViewModel) : suspend (FlowCollector<List<InvoiceEntity>>, PartyOutstandingUiState) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<InvoiceEntity>>, s: PartyOutstandingUiState) {
        // Any party type other than CUSTOMER gets the purchase-side types.
        val types = if (s.partyType == PartyType.CUSTOMER)
            listOf(InvoiceType.SALES, InvoiceType.SALES_MEMO, InvoiceType.SALES_RETURN)
        else
            listOf(InvoiceType.PURCHASE, InvoiceType.PURCHASE_RETURN)
        collector.emitAll(viewModel.repository.getInvoicesUpToDate(types, s.asOfDate))
    }
}
