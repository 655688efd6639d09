/*
 * Each emitted list of order rows replaces pendingFieldOrders in state; BillingOrderIdsCollector
 * waits until the requested ids appear there.
 */
package com.brarivex.app.ui.billing

import com.brarivex.app.database.dao.OrderManagementRow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class BillingOrdersCollector(
    private val viewModel: BillingViewModel,
) : FlowCollector<List<OrderManagementRow>> {
    override suspend fun emit(value: List<OrderManagementRow>) = viewModel._state.update { it.copy(pendingFieldOrders = value) }
}
