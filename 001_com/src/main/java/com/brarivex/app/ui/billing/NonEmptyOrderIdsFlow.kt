/*
 * Wraps a source flow of order-id lists so that downstream collectors never receive an empty list;
 * each collect call gets its own filter.
 */
package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyOrderIdsFlow(
    private val source: Flow<List<String>>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(NonEmptyOrderIdsCollector(collector))
    }
}
