package com.brarivex.app.ui.items

import com.brarivex.app.database.entity.ItemEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow decorator that applies pricing/GST filters in-memory over the upstream items list. */
class FilteredItemsFlow(
    private val upstream: Flow<List<ItemEntity>>,
    private val params: ItemsViewModel.ItemQueryParams,
) : Flow<List<ItemEntity>> {
    override suspend fun collect(collector: FlowCollector<List<ItemEntity>>) {
        upstream.collect { items ->
            var filtered = items
            // Both flags narrow the same list, so enabling both keeps only unpriced items that
            // also have a withdrawn GST rate.
            if (params.showUnpricedOnly) {
                // Unpriced: no positive MRP or no price tier assigned
                filtered = filtered.filter { it.mrpPerBase <= 0.0 || it.priceTierId == null }
            }
            if (params.showWithdrawnRateOnly) {
                filtered = filtered.filter { it.gstPercentage.isWithdrawn }
            }
            // Emits once per upstream list, even when empty, so the UI clears when nothing
            // matches.
            collector.emit(filtered)
        }
    }
}
