package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.OrderStatus

/** One row for the orders register, with the order's totals inlined. */
data class OrderRegisterRow(
    val id: String,
    val partyId: String,
    val partyName: String,
    val employeeId: String,
    val salesmanName: String,
    /** The party's route, if any. */
    val routeId: String? = null,
    val routeName: String? = null,
    val timestamp: Long,
    val status: OrderStatus,
    /** Number of line items in the order. */
    val itemCount: Int,
    /** Value of the order as ordered. */
    val orderedValue: Double,
    /** Value actually billed. */
    val billedValue: Double
)
