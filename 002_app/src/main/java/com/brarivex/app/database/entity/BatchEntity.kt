/*
 * Maps stock batches to a Room table whose rows belong to an item row and are deleted along with
 * it. Rows made from a BatchDto by toEntity are marked SYNCED, while rows built directly fall back
 * to PENDING. toDto sends every column back except syncStatus.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.BatchDto

/**
 * itemId must match an id in the ItemEntity table. The index on itemId lets Room find and
 * cascade-delete an item's batches without scanning the whole table.
 */
@Entity(
    tableName = "batches",
    foreignKeys = [ForeignKey(
        entity = ItemEntity::class,
        parentColumns = ["id"],
        childColumns = ["itemId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["itemId"])]
)
data class BatchEntity(
    @PrimaryKey val id: String,
    val itemId: String,
    val batchNumber: String,
    val expiryDate: Long,
    val openingStockBase: Int,
    val currentStockBase: Int,
    val purchasePricePerBase: Double,
    val mrpPerBase: Double,
    val isOpeningStock: Boolean = false,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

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
 * syncStatus is left out, so sync state is kept only in the local row.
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
