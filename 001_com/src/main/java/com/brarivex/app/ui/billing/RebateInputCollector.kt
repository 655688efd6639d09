/*
 * Receives internal billing states and forwards the rebate input the view model derives from each.
 */
package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.FlowCollector

internal class RebateInputCollector(
    private val collector: FlowCollector<BillingViewModel.RebateInput?>,
    private val viewModel: BillingViewModel,
) : FlowCollector<BillingViewModel.InternalState> {
    override suspend fun emit(value: BillingViewModel.InternalState) {
        // A null rebate input is emitted too, not skipped.
        collector.emit(viewModel.rebateInputOf(value))
    }
}
