/*
 * Adapts a flow of stock summary lists into a flow of maps from item id to total base stock.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.ItemStockSummary

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StockByItemFlow(
    private val source: Flow<List<ItemStockSummary>>
) : Flow<Map<String, Int>> {
    override suspend fun collect(collector: FlowCollector<Map<String, Int>>) {
        // Each collect re-collects the source, and a repeated item id keeps the last summary's
        // stock.
        source.collect(StockByItemCollector(collector))
    }
}
