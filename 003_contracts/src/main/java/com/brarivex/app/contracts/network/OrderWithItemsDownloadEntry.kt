/*
 * Pairs an order DTO with a list of order item DTOs.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.OrderDto
import com.brarivex.app.contracts.network.dto.OrderItemDto
import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so both are required when decoding.
 */
@Serializable
data class OrderWithItemsDownloadEntry(
    val order: OrderDto,
    val items: List<OrderItemDto>
)
