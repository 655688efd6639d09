/*
 * Forwards the selected supplier's id from each UI state to another collector, sending null when
 * no supplier is selected.
 */
package com.brarivex.app.ui.purchasereturn

class PurchaseReturnSupplierIdCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<String?>
) : kotlinx.coroutines.flow.FlowCollector<PurchaseReturnUiState> {
    override suspend fun emit(value: PurchaseReturnUiState) {
        collector.emit(value.selectedSupplier?.id)
    }
}
