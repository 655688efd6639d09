/*
 * Stores order lines in the Room "order_items" table and maps them to and from OrderItemDto,
 * marking DTO-built rows SYNCED and leaving sync status out of toDto. Deleting an order removes
 * its lines through CASCADE, while an item cannot be deleted as long as a line still uses it.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.network.dto.OrderItemDto

@Entity(
    tableName = "order_items",
    indices = [Index("orderId"), Index("itemId")],
    foreignKeys = [
        ForeignKey(entity = OrderEntity::class, parentColumns = ["id"], childColumns = ["orderId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = ItemEntity::class, parentColumns = ["id"], childColumns = ["itemId"], onDelete = ForeignKey.RESTRICT),
    ],
)
data class OrderItemEntity(
    @PrimaryKey val id: String,
    val orderId: String,
    val itemId: String,
    val quantity: Int,
    val rate: Double,
    val uom: Uom,
    val uomConversion: Int,
    val fulfilledBaseQty: Int = 0,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
) {
    /**
     * Construction throws IllegalArgumentException when uomConversion is below 1, so a DTO or
     * stored row with 0 fails in toEntity or when Room reads it, instead of being kept.
     */
    init {
        require(uomConversion >= 1) { "uomConversion must be >= 1, was $uomConversion (orderItem=$id)" }
    }
}

fun OrderItemDto.toEntity(): OrderItemEntity = OrderItemEntity(
    id = id,
    orderId = orderId,
    itemId = itemId,
    quantity = quantity,
    rate = rate,
    uom = uom,
    uomConversion = uomConversion,
    fulfilledBaseQty = fulfilledBaseQty,
    syncStatus = SyncStatus.SYNCED,
)

fun OrderItemEntity.toDto(): OrderItemDto = OrderItemDto(
    id = id,
    orderId = orderId,
    itemId = itemId,
    quantity = quantity,
    rate = rate,
    uom = uom,
    uomConversion = uomConversion,
    fulfilledBaseQty = fulfilledBaseQty,
)
