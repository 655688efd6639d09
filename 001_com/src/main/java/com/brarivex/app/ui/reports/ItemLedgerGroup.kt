package com.brarivex.app.ui.reports

import com.brarivex.app.database.entity.ItemEntity

/** An item with its batch rows and stock totals. */
data class ItemLedgerGroup(
    val item: ItemEntity,
    val totalStockBase: Int,
    val totalStockFormatted: String,
    val totalValuation: Double,
    val isLowStock: Boolean,
    val batches: List<BatchLedgerRow>
)
