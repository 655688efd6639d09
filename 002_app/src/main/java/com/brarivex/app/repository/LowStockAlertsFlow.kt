/*
 * Adapts a flow of ledger lists into a flow of stock alert results by wrapping each downstream
 * collector in LowStockAlertsCollector.
 */
package com.brarivex.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LowStockAlertsFlow(
    private val upstream: Flow<List<StockLedgerEntry>>,
    private val limit: Int,
) : Flow<StockAlertsResult> {
    override suspend fun collect(collector: FlowCollector<StockAlertsResult>) {
        upstream.collect(LowStockAlertsCollector(collector, limit))
    }
}
