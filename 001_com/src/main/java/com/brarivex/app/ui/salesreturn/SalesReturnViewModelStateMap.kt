package com.brarivex.app.ui.salesreturn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a [SalesReturnUiState] flow so every emission is passed through
 * [SalesReturnViewModel.mapToUiState].
 */
internal class SalesReturnViewModelStateMap(
    private val source: Flow<SalesReturnUiState>,
    private val viewModel: SalesReturnViewModel,
) : Flow<SalesReturnUiState> {
    override suspend fun collect(collector: FlowCollector<SalesReturnUiState>) {
        // Each collect call collects the source again, so mapToUiState runs once per emission for
        // every collector.
        source.collect(SalesReturnStateMapCollector(collector, viewModel))
    }
}
