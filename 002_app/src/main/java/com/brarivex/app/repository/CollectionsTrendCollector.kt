/*
 * Maps each upstream collection list to (timestamp, amount) pairs, buckets them with
 * HomeDashboardRepository.bucketAmounts using the fixed range and rangeStart, and emits the
 * buckets downstream.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.CollectionWithDetails

import kotlinx.coroutines.flow.FlowCollector

/**
 * Downstream collector: maps `List<CollectionWithDetails>` → `List<TrendBucket>`
 * and forwards to [downstream].
 */
internal class CollectionsTrendCollector<T>(
    private val downstream: FlowCollector<List<TrendBucket>>,
    private val range: SalesTrendRange,
    private val rangeStart: Long,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Erasure means only the List itself is checked here; a wrong element type fails inside
        // the map below.
        @Suppress("UNCHECKED_CAST")
        val collections = value as List<CollectionWithDetails>
        val buckets = HomeDashboardRepository.bucketAmounts(
            range,
            rangeStart,
            collections.map { it.timestamp to it.amount },
        )
        downstream.emit(buckets)
    }
}
