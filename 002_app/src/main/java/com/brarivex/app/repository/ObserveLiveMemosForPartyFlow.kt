package com.brarivex.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of listings built from the upstream flow of memo rows.
 */
class ObserveLiveMemosForPartyFlow(
    private val flow: Flow<Any?>,
    private val salesMemoRepository: SalesMemoRepository
) : Flow<List<SalesMemoListing>> {
    /**
     * Each collect subscribes upstream again and wraps the given collector, so mapping runs per
     * collector.
     */
    override suspend fun collect(collector: FlowCollector<List<SalesMemoListing>>) {
        return flow.collect(ObserveLiveMemosForPartyMapCollector(collector, salesMemoRepository))
    }
}
