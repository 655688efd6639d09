/*
 * Cold flow that applies the ledger filters to an upstream flow of item lists. The filter values
 * are fixed at construction, and each collect starts its own upstream collection.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.ItemWithBatches
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StockLedgerFilterFlow(
    private val upstream: Flow<List<ItemWithBatches>>,
    private val query: String,
    private val categoryIds: Set<String>,
    private val brandIds: Set<String>,
    private val showOnlyOutOfStock: Boolean,
    private val showOnlyLowStock: Boolean,
    private val showOnlyExpiring: Boolean
) : Flow<List<StockLedgerEntry>> {
    override suspend fun collect(collector: FlowCollector<List<StockLedgerEntry>>) {
        // Each upstream emission goes through a new StockLedgerFilterCollector, which emits the
        // filtered list straight into the caller's collector.
        upstream.collect(
            StockLedgerFilterCollector(
                collector,
                query,
                categoryIds,
                brandIds,
                showOnlyOutOfStock,
                showOnlyLowStock,
                showOnlyExpiring
            )
        )
    }
}
