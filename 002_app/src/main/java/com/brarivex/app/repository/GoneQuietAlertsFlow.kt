package com.brarivex.app.repository

import com.brarivex.app.database.dao.CustomerLastActivityRow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Gone-quiet customer alerts: customers whose last activity exceeds their
 * quiet policy, most overdue first, limited to [limit] items.
 */
class GoneQuietAlertsFlow(
    private val upstream: Flow<List<CustomerLastActivityRow>>,
    private val nowMillis: () -> Long,
    private val limit: Int,
) : Flow<GoneQuietAlertsResult> {

    override suspend fun collect(collector: FlowCollector<GoneQuietAlertsResult>) {
        // nowMillis is a function, so the time is read on each emission, not fixed when this flow
        // is built.
        upstream.collect(GoneQuietAlertsCollector(collector, nowMillis, limit))
    }
}
