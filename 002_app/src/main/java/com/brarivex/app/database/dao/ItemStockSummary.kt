package com.brarivex.app.database.dao

/** Total stock per item, in base units */
data class ItemStockSummary(
    val itemId: String,
    val totalStockBase: Int
)
