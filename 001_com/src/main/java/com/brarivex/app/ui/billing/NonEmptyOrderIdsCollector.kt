/*
 * Forwards only non-empty order-id lists to the wrapped collector; empty emissions are silently
 * dropped.
 */
package com.brarivex.app.ui.billing

import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyOrderIdsCollector(
    private val collector: FlowCollector<List<String>>,
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        if (value.isNotEmpty()) collector.emit(value)
    }
}
