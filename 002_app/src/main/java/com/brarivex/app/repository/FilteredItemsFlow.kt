/*
 * Wraps an item-list flow and re-emits each list, keeping only items whose name contains the query
 * (ignoring case) and whose category and brand ids pass the repository's matchesFacet check
 * against the given sets.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.ItemEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Filters (client-side, over the base Flow) by name (case-insensitive substring) and by category/brand.
private class FilteredItemsFlow(
    private val flow: Flow<List<ItemEntity>>,
    private val query: String,
    private val repository: ItemRepository,
    private val categoryIds: Set<String>,
    private val brandIds: Set<String>
) : Flow<List<ItemEntity>> {
    override suspend fun collect(collector: FlowCollector<List<ItemEntity>>) {
        // Each upstream list yields exactly one emitted list, which may be empty; a blank query
        // skips the name test.
        flow.collect { items ->
            collector.emit(
                items.filter { item ->
                    (query.isBlank() || item.name.contains(query, ignoreCase = true)) &&
                        repository.matchesFacet(item.categoryId, categoryIds) &&
                        repository.matchesFacet(item.brandId, brandIds)
                }
            )
        }
    }
}
