/*
 * Receives UI states and passes each on to the wrapped collector as an ItemQueryParams built from
 * its search, filter and visibility fields.
 */
package com.brarivex.app.ui.items

import kotlinx.coroutines.flow.FlowCollector

class QueryParamsCollector(
    private val collector: FlowCollector<ItemsViewModel.ItemQueryParams>
) : FlowCollector<ItemsUiState> {

    override suspend fun emit(value: ItemsUiState) {
        // No deduplication happens here, so a state with unchanged fields still produces an
        // emission.
        collector.emit(
            ItemsViewModel.ItemQueryParams(
                showDeactivated = value.showDeactivated,
                searchQuery = value.searchQuery,
                categoryIds = value.selectedCategoryIds,
                brandIds = value.selectedBrandIds,
                showUnpricedOnly = value.showUnpricedOnly,
                showWithdrawnRateOnly = value.showWithdrawnRateOnly
            )
        )
    }
}
