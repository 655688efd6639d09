package com.brarivex.app.ui.items

/** UI state for a batch row. */
data class BatchUiState(
    val id: String, val batchNumber: String, val expiryDisplay: String,
    val openingStockBase: Int, val currentStockBase: Int, val purchasePricePerBase: Double,
    val mrpPerBase: Double, val isOpeningStock: Boolean
)
