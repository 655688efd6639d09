package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus

/** Order summary together with the party name. */
data class OrderSummaryWithParty(
    val id: String,
    val partyId: String,
    val partyName: String,
    val timestamp: Long,
    val status: OrderStatus,
    val syncStatus: SyncStatus,
    val itemCount: Int,
    val totalAmount: Double
)
