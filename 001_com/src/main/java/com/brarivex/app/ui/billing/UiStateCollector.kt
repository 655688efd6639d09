/*
 * Receives internal billing states and forwards each downstream after the view model maps it to a
 * UI state.
 */
package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(
    private val collector: FlowCollector<BillingUiState>,
    private val viewModel: BillingViewModel,
) : FlowCollector<BillingViewModel.InternalState> {
    override suspend fun emit(value: BillingViewModel.InternalState) {
        collector.emit(viewModel.mapToUiState(value))
    }
}
