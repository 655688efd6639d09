/*
 * Forwards only the size of each emitted list downstream, so an empty list yields 0.
 */
package com.brarivex.app.repository

import kotlinx.coroutines.flow.FlowCollector

internal class PendingFieldOrdersCountCollector<T>(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        downstream.emit(value.size)
    }
}
