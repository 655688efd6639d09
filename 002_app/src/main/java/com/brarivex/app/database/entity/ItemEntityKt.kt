@file:JvmName("ItemEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.ItemDto

/**
 * Rows built from a DTO are always marked SYNCED, whatever local status they had before; every
 * other field is copied across unchanged.
 */
fun ItemDto.toEntity() = ItemEntity(
    id = id, name = name, hsnCode = hsnCode, barcode = barcode, categoryId = categoryId,
    gstPercentage = gstPercentage, baseUom = baseUom, midUom = midUom, midConversion = midConversion,
    topUom = topUom, topConversion = topConversion, lowStockLimit = lowStockLimit,
    isActive = isActive, syncStatus = SyncStatus.SYNCED,
    sellableExpiryBufferDays = sellableExpiryBufferDays, expiryAlertDays = expiryAlertDays,
    brandId = brandId, mrpPerBase = mrpPerBase, priceTierId = priceTierId,
    cessPercentage = cessPercentage, createdAtMillis = createdAtMillis,
)

/**
 * syncStatus is not passed on, so toDto().toEntity() gives back the same row except that its
 * status becomes SYNCED.
 */
fun ItemEntity.toDto() = ItemDto(
    id = id, name = name, hsnCode = hsnCode, barcode = barcode, categoryId = categoryId,
    gstPercentage = gstPercentage, baseUom = baseUom, midUom = midUom, midConversion = midConversion,
    topUom = topUom, topConversion = topConversion, lowStockLimit = lowStockLimit,
    isActive = isActive, sellableExpiryBufferDays = sellableExpiryBufferDays,
    expiryAlertDays = expiryAlertDays, brandId = brandId, mrpPerBase = mrpPerBase,
    priceTierId = priceTierId, cessPercentage = cessPercentage, createdAtMillis = createdAtMillis,
)
