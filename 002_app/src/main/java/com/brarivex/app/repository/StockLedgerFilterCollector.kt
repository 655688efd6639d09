/*
 * Turns each upstream list of items with their batches into one filtered list of ledger entries
 * for the downstream collector. Items are first narrowed by category and brand through
 * matchesFacet. Each remaining item is then checked for stock status, low stock, search text and
 * expiry, and only its matching batches are kept.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.ItemWithBatches
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class StockLedgerFilterCollector(
    private val downstream: FlowCollector<List<StockLedgerEntry>>,
    private val query: String,
    private val categoryIds: Set<String>,
    private val brandIds: Set<String>,
    private val showOnlyOutOfStock: Boolean,
    private val showOnlyLowStock: Boolean,
    private val showOnlyExpiring: Boolean
) : FlowCollector<List<ItemWithBatches>> {
    override suspend fun emit(value: List<ItemWithBatches>) {
        // Read once per emission so every batch in this list is compared against the same instant.
        val now = System.currentTimeMillis()
        val q = query.trim()
        val hasQuery = q.isNotBlank()

        // Filter by categories — empty set = no filter (all shown); non-empty = only those shown
        val byCategory = value.filter { item ->
            StockLedgerRepository.matchesFacet(item.item.categoryId, categoryIds, StockLedgerRepository.NO_CATEGORY)
        }
        // Filter by brands — same semantics
        val scoped = byCategory.filter { item ->
            StockLedgerRepository.matchesFacet(item.item.brandId, brandIds, StockLedgerRepository.NO_BRAND)
        }

        downstream.emit(scoped.mapNotNull { itemWithBatches ->
            val item = itemWithBatches.item
            // Only batches with positive stock count. With stocks 5, 0 and 3 the total is 8, and
            // an item whose batches are all zero or below totals 0.
            val activeBatches = itemWithBatches.batches.filter { it.currentStockBase > 0 }
            val totalStockBase = activeBatches.sumOf { it.currentStockBase }
            val isOutOfStock = totalStockBase == 0

            // Out of Stock filter — show only items with totalStockBase == 0
            if (showOnlyOutOfStock && !isOutOfStock) return@mapNotNull null
            // When NOT filtering for OOS, exclude zero-stock items from default view
            if (!showOnlyOutOfStock && isOutOfStock) return@mapNotNull null

            // Low Stock filter — item totalStockBase < item.lowStockLimit only
            if (showOnlyLowStock && totalStockBase >= item.lowStockLimit) return@mapNotNull null

            // With a blank query every item matches, so every batch also passes the search check
            // below.
            val matchesItemName = !hasQuery || item.name.contains(q, ignoreCase = true)

            // Out-of-stock items have no active batches; surface them only by item/name match.
            if (isOutOfStock) {
                // An out-of-stock entry has no batches, so it can never satisfy the expiry filter.
                if (showOnlyExpiring) return@mapNotNull null
                if (hasQuery && !matchesItemName) return@mapNotNull null
                return@mapNotNull StockLedgerEntry(item = item, batches = emptyList(), totalActiveStock = totalStockBase)
            }

            // For example, 7 alert days gives 604,800,000 ms.
            val expiryThresholdMs = item.expiryAlertDays.toDuration(DurationUnit.DAYS).inWholeMilliseconds
            val filteredBatches = activeBatches.filter { batch ->
                val matchesSearch = matchesItemName || batch.batchNumber.contains(q, ignoreCase = true)
                val matchesExpiring = when {
                    !showOnlyExpiring -> true
                    else -> {
                        val diff = batch.expiryDate - now
                        // Batches already past expiry give a negative diff and also pass, and a
                        // batch with 3 days left passes when alert days is 7.
                        diff <= expiryThresholdMs
                    }
                }
                matchesSearch && matchesExpiring
            }

            // An in-stock item left with no batch after search or expiry filtering is dropped, but
            // totalActiveStock still counts all active batches, not just the ones shown.
            if (filteredBatches.isEmpty()) null
            else StockLedgerEntry(item = item, batches = filteredBatches, totalActiveStock = totalStockBase)
        })
    }
}
