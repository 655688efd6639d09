/*
 * Value type summarising an order by its status, time, item count and total amount.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.OrderStatus

data class PendingOrderSummary(
    val id: String,
    val timestamp: Long,
    val status: OrderStatus,
    val itemCount: Int,
    val totalAmount: Double
)
