/*
 * Each collect subscribes to upstream through an ExpiringSoonAlertsCollector, which sorts entries
 * by earliest batch expiry and emits the full count with the first limit entries.
 */
package com.brarivex.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Expiring-soon alerts: earliest expiry first, then limited display window.
 */
class ExpiringSoonAlertsFlow(
    private val upstream: Flow<List<StockLedgerEntry>>,
    private val limit: Int,
) : Flow<StockAlertsResult> {

    override suspend fun collect(collector: FlowCollector<StockAlertsResult>) {
        upstream.collect(ExpiringSoonAlertsCollector(collector, limit))
    }
}
