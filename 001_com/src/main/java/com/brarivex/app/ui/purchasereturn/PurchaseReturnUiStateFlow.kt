package com.brarivex.app.ui.purchasereturn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes every state emitted by [source] through [PurchaseReturnViewModel.mapToUiState]
 * before handing it to the collector.
 */
class PurchaseReturnUiStateFlow(
    private val source: Flow<PurchaseReturnUiState>,
    private val viewModel: PurchaseReturnViewModel,
) : Flow<PurchaseReturnUiState> {
    override suspend fun collect(collector: FlowCollector<PurchaseReturnUiState>) {
        // Nothing is cached: each collect call collects the source anew, so mapping repeats for
        // every collector.
        source.collect(UiStateMappingCollector(collector, viewModel))
    }
}
