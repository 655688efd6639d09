package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom

/**
 * Room table "items", keyed by id. New rows default to active and PENDING sync, so a locally
 * created item stays pending until something marks it otherwise.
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
