/*
 * Forwards every list of supplier payments up to the state's as-of date. It ignores party type, so
 * this query also runs while customers are shown.
 */
package com.brarivex.app.ui.partyoutstanding

import com.brarivex.app.database.entity.SupplierPaymentWithDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class SupplierPaymentsLatestTransform(private val viewModel: PartyOutstandingViewModel) : suspend (FlowCollector<List<SupplierPaymentWithDetails>>, PartyOutstandingUiState) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<SupplierPaymentWithDetails>>, s: PartyOutstandingUiState) {
        collector.emitAll(viewModel.repository.getSupplierPaymentsUpToDate(s.asOfDate))
    }
}
