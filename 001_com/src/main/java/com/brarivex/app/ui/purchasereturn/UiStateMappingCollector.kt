/*
 * Wraps a downstream collector so each emitted state passes through the view model's mapToUiState
 * before it is forwarded.
 */
package com.brarivex.app.ui.purchasereturn

import kotlinx.coroutines.flow.FlowCollector

internal class UiStateMappingCollector(
    private val collector: FlowCollector<PurchaseReturnUiState>,
    private val viewModel: PurchaseReturnViewModel,
) : FlowCollector<PurchaseReturnUiState> {
    override suspend fun emit(value: PurchaseReturnUiState) = collector.emit(viewModel.mapToUiState(value))
}
