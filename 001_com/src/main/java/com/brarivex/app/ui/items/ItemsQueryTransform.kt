package com.brarivex.app.ui.items

import com.brarivex.app.database.entity.ItemEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class ItemsQueryTransform(private val model: ItemsViewModel) {
    suspend fun transform(
        collector: FlowCollector<List<ItemEntity>>,
        p: ItemsViewModel.ItemQueryParams
    ) {
        val source =
            model.repository.getItems(p.showDeactivated, p.searchQuery, p.categoryIds, p.brandIds)
        // emitAll forwards every emission of the repository flow through FilteredItemsFlow until collection
        // is cancelled.
        collector.emitAll(FilteredItemsFlow(source, p))
    }
}
