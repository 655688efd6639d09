package com.brarivex.app.ui.order

import com.brarivex.app.database.dao.ItemCommittedStock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts an item-committed-stock Flow into a map keyed by itemId.
 */
fun Flow<List<ItemCommittedStock>>.committedStockMapFlow(
): Flow<Map<String, Int>> = object : Flow<Map<String, Int>> {
    // Nothing runs until collected. Each collector re-collects the upstream flow and gets every
    // list converted to a map.
    override suspend fun collect(collector: FlowCollector<Map<String, Int>>) =
        this@committedStockMapFlow.collect(CommittedStockMapCollector(collector))
}
