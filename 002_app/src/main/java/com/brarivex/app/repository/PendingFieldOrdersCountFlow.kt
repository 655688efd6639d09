/*
 * Exposes any list flow as a flow of list sizes, reading upstream through a new
 * PendingFieldOrdersCountCollector for each collector.
 */
package com.brarivex.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PendingFieldOrdersCountFlow<T>(
    private val upstream: Flow<List<T>>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(PendingFieldOrdersCountCollector(collector))
    }
}
