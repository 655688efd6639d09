/*
 * Exposes selected customer ids from a UI-state flow; each collect call collects upstream through
 * a fresh CustomerIdCollector.
 */
package com.brarivex.app.ui.salesreturn

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class CustomerIdFlow(
    private val upstream: Flow<SalesReturnUiState>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(CustomerIdCollector(collector))
    }
}
