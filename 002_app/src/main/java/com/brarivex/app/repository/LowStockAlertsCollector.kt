/*
 * Turns each emitted ledger list into one StockAlertsResult, with entries ranked from lowest total
 * active stock upward.
 */
package com.brarivex.app.repository

import kotlinx.coroutines.flow.FlowCollector

internal class LowStockAlertsCollector(
    private val downstream: FlowCollector<StockAlertsResult>,
    private val limit: Int,
) : FlowCollector<List<StockLedgerEntry>> {
    override suspend fun emit(value: List<StockLedgerEntry>) {
        val lowStock =
            value
                .sortedBy { it.totalActiveStock }
        // The count is the size of the whole list; take keeps only the first limit entries, and a
        // negative limit makes it throw.
        downstream.emit(StockAlertsResult(lowStock.size, lowStock.take(limit)))
    }
}
