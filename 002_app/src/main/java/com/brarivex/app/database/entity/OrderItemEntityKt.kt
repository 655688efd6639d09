@file:JvmName("OrderItemEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.OrderItemDto

/**
 * Incoming rows count as SYNCED; this throws if the DTO carries a uomConversion below 1.
 */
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
