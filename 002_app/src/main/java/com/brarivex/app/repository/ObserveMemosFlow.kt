/*
 * Adapts an upstream flow of memo rows into a flow of listings, wrapping each collector in
 * ObserveMemosMapCollector.
 */
package com.brarivex.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObserveMemosFlow(
    private val flow: Flow<Any?>,
    private val salesMemoRepository: SalesMemoRepository
) : Flow<List<SalesMemoListing>> {
    override suspend fun collect(collector: FlowCollector<List<SalesMemoListing>>) {
        return flow.collect(ObserveMemosMapCollector(collector, salesMemoRepository))
    }
}
