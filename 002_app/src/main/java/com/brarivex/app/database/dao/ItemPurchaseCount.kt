package com.brarivex.app.database.dao

/** Item purchase count */
data class ItemPurchaseCount(
    val itemId: String,
    val purchaseCount: Int
)
