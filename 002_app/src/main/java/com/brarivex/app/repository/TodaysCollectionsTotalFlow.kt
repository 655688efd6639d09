/*
 * Re-emits each list from the source flow as the sum of its amounts, so each upstream emission
 * yields exactly one total.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.CollectionWithDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits a new total every time today's collections change. */
internal class TodaysCollectionsTotalFlow(
    private val source: Flow<List<CollectionWithDetails>>,
) : Flow<Double> {
    /**
     * Each call collects the source anew, so separate collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<Double>) {
        // An empty list emits 0.0, because sumOf over no elements returns zero.
        source.collect { collections ->
            collector.emit(collections.sumOf { it.amount })
        }
    }
}
