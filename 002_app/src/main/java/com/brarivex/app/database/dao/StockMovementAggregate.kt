package com.brarivex.app.database.dao

/**
 * Aggregated per-item net stock movement totals, in base units.
 */
data class StockMovementAggregate(
    val itemId: String,
    val netInwardBase: Int,
    val netSalesBase: Int
)
