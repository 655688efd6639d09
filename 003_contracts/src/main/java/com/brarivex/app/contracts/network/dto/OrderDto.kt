/*
 * Carries one order as a serializable record: string identifiers, a Long timestamp, an OrderStatus
 * and two nullable Long timestamps.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.OrderStatus
import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized keys by default, so renaming one changes the wire format.
 */
@Serializable
data class OrderDto(
    val id: String,
    val partyId: String,
    val employeeId: String,
    val timestamp: Long,
    val status: OrderStatus,
    val reopenedByLateInvoiceAt: Long?,
    val overBilledAt: Long?
)
