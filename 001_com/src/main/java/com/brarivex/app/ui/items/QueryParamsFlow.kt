/*
 * Turns a UI state flow into a query parameter flow; each collection collects the source, mapping
 * states through QueryParamsCollector.
 */
package com.brarivex.app.ui.items

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QueryParamsFlow(
    private val source: Flow<ItemsUiState>
) : Flow<ItemsViewModel.ItemQueryParams> {

    override suspend fun collect(flowCollector: FlowCollector<ItemsViewModel.ItemQueryParams>) {
        source.collect(QueryParamsCollector(flowCollector))
    }
}
