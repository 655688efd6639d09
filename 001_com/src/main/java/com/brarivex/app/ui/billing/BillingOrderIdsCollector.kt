package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class BillingOrderIdsCollector(
    private val viewModel: BillingViewModel,
) : FlowCollector<List<String>> {
    /**
     * Each id list is handled fully before the next one, including the wait below, so later
     * requests queue behind it.
     */
    override suspend fun emit(value: List<String>) {
        viewModel.navigator.clearPendingOrders()
        // Wait until every requested order is present in the pending orders before loading them.
        viewModel._state.first { state -> state.pendingFieldOrders.map { it.id }.containsAll(value) }
        viewModel.loadOrdersIntoBill(value)
    }
}
