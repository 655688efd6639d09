/*
 * Carries an order DTO together with a list of order item DTOs.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.OrderDto
import com.brarivex.app.contracts.network.dto.OrderItemDto
import kotlinx.serialization.Serializable

/**
 * Both fields lack defaults, so decoding fails if either is missing.
 */
@Serializable
data class OrderWithItemsUploadEntry(
    val order: OrderDto,
    val items: List<OrderItemDto>
)
