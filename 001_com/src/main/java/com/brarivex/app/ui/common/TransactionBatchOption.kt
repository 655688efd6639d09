/*
 * Holds one selectable batch with its expiry, price and base-unit stock.
 */
package com.brarivex.app.ui.common

data class TransactionBatchOption(
    val id: String,
    val batchNumber: String,
    val expiryDate: Long,
    val mrp: Double = 0.0,
    val currentStockBase: Int = 0,
    val purchasePricePerBase: Double = 0.0,
)
