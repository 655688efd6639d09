package com.brarivex.app.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Upstream values must be lists of WriteOffAlertEntry.
 */
class WriteOffAlertsCollector<T>(private val thisUnsafeFlow: FlowCollector<WriteOffAlertsResult>, private val limit: Int) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<WriteOffAlertEntry>
        // Keeps the full count while capping the rows at limit.
        thisUnsafeFlow.emit(WriteOffAlertsResult(list.size, list.take(limit)))
    }
}
