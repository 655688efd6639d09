/*
 * Pairs a list of stock ledger entries with a total count held as its own field.
 */
package com.brarivex.app.repository

data class StockAlertsResult(
    val totalCount: Int,
    val items: List<StockLedgerEntry>
)
