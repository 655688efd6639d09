/*
 * Presents internal billing states as UI states, and each collection collects the source anew
 * through a UiStateCollector.
 */
package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UiStateFlow(
    private val source: Flow<BillingViewModel.InternalState>,
    private val viewModel: BillingViewModel,
) : Flow<BillingUiState> {
    override suspend fun collect(collector: FlowCollector<BillingUiState>) {
        source.collect(UiStateCollector(collector, viewModel))
    }
}
