/*
 * Casts each upstream value to a list of WriteOffRow and emits a WriteOffAlertsResult holding the
 * full count and at most limit rows.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.WriteOffRow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Upstream values must be lists of WriteOffRow.
 */
class WriteOffAlertsCollector<T>(private val thisUnsafeFlow: FlowCollector<WriteOffAlertsResult>, private val limit: Int) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<WriteOffRow>
        thisUnsafeFlow.emit(WriteOffAlertsResult(list.size, list.take(limit)))
    }
}
