@file:JvmName("BatchEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.BatchDto

// Extension functions
fun BatchDto.toEntity() = BatchEntity(
    id = id,
    itemId = itemId,
    batchNumber = batchNumber,
    expiryDate = expiryDate,
    openingStockBase = openingStockBase,
    currentStockBase = currentStockBase,
    purchasePricePerBase = purchasePricePerBase,
    mrpPerBase = mrpPerBase,
    isOpeningStock = isOpeningStock,
    isActive = isActive,
    syncStatus = SyncStatus.SYNCED
)

/**
 * syncStatus is not sent. A row read from the server gets SYNCED via BatchDto.toEntity, while one
 * created locally keeps the PENDING default.
 */
fun BatchEntity.toDto() = BatchDto(
    id = id,
    itemId = itemId,
    batchNumber = batchNumber,
    expiryDate = expiryDate,
    openingStockBase = openingStockBase,
    currentStockBase = currentStockBase,
    purchasePricePerBase = purchasePricePerBase,
    mrpPerBase = mrpPerBase,
    isOpeningStock = isOpeningStock,
    isActive = isActive
)
