/*
 * Defines the Room row for the items table and converts it to and from the network ItemDto.
 * Conversion from a DTO copies every field and sets the sync status to SYNCED. Conversion back
 * copies every field except syncStatus, which stays only in the local row.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.network.dto.ItemDto

/**
 * A row built without naming these fields is active, has PENDING sync status and zero cess, and
 * has a null creation time.
 */
@Entity(tableName = "items")
data class ItemEntity(
    @PrimaryKey val id: String,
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
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val sellableExpiryBufferDays: Int,
    val expiryAlertDays: Int,
    val brandId: String?,
    val mrpPerBase: Double,
    val priceTierId: String?,
    val cessPercentage: Double = 0.0,
    val createdAtMillis: Long? = null,
)

/**
 * Every field is copied one-to-one, except syncStatus, which is always SYNCED here. Rows built
 * from a DTO therefore never start as PENDING.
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
 * syncStatus is not passed on, so the DTO carries no sync state.
 */
fun ItemEntity.toDto() = ItemDto(
    id = id, name = name, hsnCode = hsnCode, barcode = barcode, categoryId = categoryId,
    gstPercentage = gstPercentage, baseUom = baseUom, midUom = midUom, midConversion = midConversion,
    topUom = topUom, topConversion = topConversion, lowStockLimit = lowStockLimit,
    isActive = isActive, sellableExpiryBufferDays = sellableExpiryBufferDays,
    expiryAlertDays = expiryAlertDays, brandId = brandId, mrpPerBase = mrpPerBase,
    priceTierId = priceTierId, cessPercentage = cessPercentage, createdAtMillis = createdAtMillis,
)
