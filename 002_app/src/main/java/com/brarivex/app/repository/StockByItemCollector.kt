package com.brarivex.app.repository

import com.brarivex.app.database.dao.ItemStockSummary

import kotlinx.coroutines.flow.FlowCollector

/**
 * Transform(List<ItemStockSummary>) -> Map<String, Int>, keyed by item id with the total base stock.
 */
internal class StockByItemCollector(
    private val downstream: FlowCollector<Map<String, Int>>
) : FlowCollector<List<ItemStockSummary>> {
    override suspend fun emit(value: List<ItemStockSummary>) {
        // When two summaries share an item id, the later one wins; an empty list emits an empty
        // map.
        downstream.emit(value.associate { it.itemId to it.totalStockBase })
    }
}
