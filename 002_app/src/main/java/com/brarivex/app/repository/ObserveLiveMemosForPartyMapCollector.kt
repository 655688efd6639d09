package com.brarivex.app.repository

import com.brarivex.app.database.dao.SalesMemoRow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream emission of memo rows to listings and forwards them to the downstream collector.
 */
@Suppress("UNCHECKED_CAST")
class ObserveLiveMemosForPartyMapCollector(
    private val collector: FlowCollector<List<SalesMemoListing>>,
    private val salesMemoRepository: SalesMemoRepository
) : FlowCollector<Any?> {
    /**
     * The cast checks only that the emission is a List; a non-list throws ClassCastException, and
     * element types are not checked.
     */
    override suspend fun emit(value: Any?) {
        return collector.emit(with(salesMemoRepository) { (value as List<SalesMemoRow>).toListings() })
    }
}
