/*
 * Maps each UI state to its selected customer's id, or null when no customer is selected, and
 * forwards it downstream.
 */
package com.brarivex.app.ui.salesreturn

import kotlinx.coroutines.flow.FlowCollector

internal class CustomerIdCollector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<SalesReturnUiState> {

    override suspend fun emit(value: SalesReturnUiState) {
        downstream.emit(value.selectedCustomer?.id)
    }
}
