package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each internal state to the rebate input derived from it. */
internal class RebateInputFlow(
    private val source: Flow<BillingViewModel.InternalState>,
    private val viewModel: BillingViewModel,
) : Flow<BillingViewModel.RebateInput?> {
    /**
     * Each collect call starts its own collection of source, so mapping repeats per collector.
     */
    override suspend fun collect(collector: FlowCollector<BillingViewModel.RebateInput?>) {
        source.collect(RebateInputCollector(collector, viewModel))
    }
}
