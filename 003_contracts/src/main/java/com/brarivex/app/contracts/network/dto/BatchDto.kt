/*
 * Holds one item batch with its expiry, opening and current stock and per-base prices, as a
 * kotlinx-serializable data shape.
 */
package com.brarivex.app.contracts.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class BatchDto(
    val id: String,
    val itemId: String,
    val batchNumber: String,
    val expiryDate: Long,
    val openingStockBase: Int,
    val currentStockBase: Int,
    val purchasePricePerBase: Double,
    val mrpPerBase: Double,
    val isOpeningStock: Boolean,
    val isActive: Boolean
)
