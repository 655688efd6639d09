/*
 * Function object that pipes the repository's customer names for the state's from and to dates
 * into the given collector.
 */
package com.brarivex.app.ui.salesregister

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class CustomerNamesTransform(private val viewModel: SalesRegisterViewModel) : suspend (FlowCollector<List<String>>, SalesRegisterUiState) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<String>>, state: SalesRegisterUiState) {
        // emitAll suspends until the repository flow completes, forwarding each list it emits.
        collector.emitAll(viewModel.repository.getCustomerNamesInRange(state.fromDate, state.toDate))
    }
}
