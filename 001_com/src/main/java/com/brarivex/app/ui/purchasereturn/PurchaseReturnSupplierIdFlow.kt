/*
 * Exposes a UI state flow as a flow of selected supplier ids, mapping each state as it is
 * collected.
 */
package com.brarivex.app.ui.purchasereturn

import kotlinx.coroutines.flow.Flow

class PurchaseReturnSupplierIdFlow(
    private val source: Flow<PurchaseReturnUiState>
) : Flow<String?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String?>) {
        source.collect(PurchaseReturnSupplierIdCollector(collector))
    }
}
