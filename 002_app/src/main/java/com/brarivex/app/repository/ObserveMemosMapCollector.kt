/*
 * Turns each upstream value into listings through the repository's toListings extension and passes
 * the result to the downstream collector.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.SalesMemoRow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class ObserveMemosMapCollector(
    private val collector: FlowCollector<List<SalesMemoListing>>,
    private val salesMemoRepository: SalesMemoRepository
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The cast is unchecked, so a value that is not a list throws here.
        return collector.emit(with(salesMemoRepository) { (value as List<SalesMemoRow>).toListings() })
    }
}
