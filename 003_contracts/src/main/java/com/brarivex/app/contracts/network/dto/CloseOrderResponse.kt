/*
 * Serializable wrapper holding a single OrderStatus value, encoded as a status field.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.OrderStatus
import kotlinx.serialization.Serializable

@Serializable
data class CloseOrderResponse(
    val status: OrderStatus
)
