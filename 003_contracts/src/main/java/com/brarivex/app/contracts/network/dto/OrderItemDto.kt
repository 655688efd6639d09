/*
 * Holds one order line's item, quantity, rate, unit and fulfilled base quantity in a serializable
 * form.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.Uom
import kotlinx.serialization.Serializable

/**
 * Property names become the serialized keys, so renaming a property changes the wire format.
 */
@Serializable
data class OrderItemDto(
    val id: String,
    val orderId: String,
    val itemId: String,
    val quantity: Int,
    val rate: Double,
    val uom: Uom,
    val uomConversion: Int,
    val fulfilledBaseQty: Int,
)
