/*
 * Holds one catalog item as a serializable record: its tax rates, unit-of-measure levels with
 * their conversions, stock and expiry thresholds, and price per base unit.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.Uom
import kotlinx.serialization.Serializable

@Serializable
data class ItemDto(
    val id: String,
    val name: String,
    val hsnCode: String,
    val barcode: String,
    val categoryId: String?,
    val gstPercentage: GstRate,
    val baseUom: Uom,
    val midUom: Uom?,
    val midConversion: Int,
    val topUom: Uom?,
    val topConversion: Int,
    val lowStockLimit: Int,
    val isActive: Boolean,
    val sellableExpiryBufferDays: Int,
    val expiryAlertDays: Int,
    val brandId: String?,
    val mrpPerBase: Double,
    val priceTierId: String?,
    val cessPercentage: Double,
    val createdAtMillis: Long?
)
