package com.brarivex.app.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Downstream collector: sorts and limits stock ledger entries to
 * produce [StockAlertsResult] then forwards to the real [downstream].
 */
internal class ExpiringSoonAlertsCollector<T>(
    private val downstream: FlowCollector<StockAlertsResult>,
    private val limit: Int,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val entries = value as List<StockLedgerEntry>
        val sorted = entries.sortedWith(ExpiringSoonAlertsComparator())
        // The count is taken before take, so it covers every entry even when only limit are shown.
        downstream.emit(StockAlertsResult(sorted.size, sorted.take(limit)))
    }
}
