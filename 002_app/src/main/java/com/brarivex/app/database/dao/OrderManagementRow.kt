package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.OrderStatus

// ── DTOs ──────────────────────────────────────────────────────────────────────

/** Lightweight row for Order Management screen — no item list pre-loaded. */
data class OrderManagementRow(
    val id: String,
    val partyId: String,
    val partyName: String,
    val employeeId: String,
    val salesmanName: String,
    val routeId: String? = null,
    val routeName: String? = null,
    val timestamp: Long,
    val status: OrderStatus,
    val itemCount: Int,
    val totalAmount: Double,
    val reopenedByLateInvoiceAt: Long? = null,
    val overBilledAt: Long? = null
)
