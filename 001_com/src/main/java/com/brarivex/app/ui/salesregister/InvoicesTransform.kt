/*
 * Function object that feeds the collector with the invoice entities the repository returns for
 * the state's from and to dates.
 */
package com.brarivex.app.ui.salesregister

import com.brarivex.app.database.entity.InvoiceEntity

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class InvoicesTransform(private val viewModel: SalesRegisterViewModel) : suspend (FlowCollector<List<InvoiceEntity>>, SalesRegisterUiState) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<InvoiceEntity>>, state: SalesRegisterUiState) {
        // Suspends until that repository flow completes, forwarding each emitted list.
        collector.emitAll(viewModel.repository.getInvoicesByDateRange(state.fromDate, state.toDate))
    }
}
