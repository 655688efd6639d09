/*
 * Forwards each committed-stock list downstream as one itemId-to-committedBase map.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.database.dao.ItemCommittedStock
import kotlinx.coroutines.flow.FlowCollector

class CommittedStockMapCollector(
    private val downstream: FlowCollector<Map<String, Int>>
) : FlowCollector<List<ItemCommittedStock>> {
    /**
     * If an itemId repeats within a list, associate keeps the last row's value.
     */
    override suspend fun emit(value: List<ItemCommittedStock>) =
        downstream.emit(value.associate { it.itemId to it.committedBase })
}
