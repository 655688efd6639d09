package com.brarivex.app.repository

import com.brarivex.app.database.entity.CollectionWithDetails

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collections trend: buckets collection amounts by [range] starting at [rangeStart].
 * Emits on each [upstream] emission.
 */
class CollectionsTrendFlow(
    private val upstream: Flow<List<CollectionWithDetails>>,
    private val range: SalesTrendRange,
    private val rangeStart: Long,
) : Flow<List<TrendBucket>> {

    override suspend fun collect(collector: FlowCollector<List<TrendBucket>>) {
        // Each collect builds a new collector, so every upstream list is bucketed again from
        // scratch.
        upstream.collect(CollectionsTrendCollector(collector, range, rangeStart))
    }
}
