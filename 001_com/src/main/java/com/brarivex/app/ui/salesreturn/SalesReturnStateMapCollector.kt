package com.brarivex.app.ui.salesreturn

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each emission of a [SalesReturnUiState] flow through
 * [SalesReturnViewModel.mapToUiState] before forwarding it downstream.
 */
internal class SalesReturnStateMapCollector<T>(
    private val downstream: FlowCollector<SalesReturnUiState>,
    private val viewModel: SalesReturnViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each value must be a SalesReturnUiState; anything else throws ClassCastException here.
        downstream.emit(viewModel.mapToUiState(value as SalesReturnUiState))
    }
}
