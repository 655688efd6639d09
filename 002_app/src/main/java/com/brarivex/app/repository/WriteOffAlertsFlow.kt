package com.brarivex.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted list of alert rows to a [WriteOffAlertsResult] holding the
 * full row count and the first [limit] rows.
 */
class WriteOffAlertsFlow(private val thisUnsafeTransform: Flow<Any?>, private val limit: Int) : Flow<WriteOffAlertsResult> {
    /**
     * Each upstream list becomes one result, e.g. 25 rows with limit 10 gives count 25 and 10
     * rows.
     */
    override suspend fun collect(collector: FlowCollector<WriteOffAlertsResult>) = thisUnsafeTransform.collect(WriteOffAlertsCollector<Any?>(collector, limit))
}
