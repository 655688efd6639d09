package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.CustomerChannel

/**
 * One row of the Customer Performance roll-up, carrying the raw per-customer totals.
 */
data class CustomerPerformanceAggregate(
    val partyId: String,
    val partyName: String,
    val partyCode: String?,
    val routeName: String?,
    val channel: CustomerChannel,
    val outstandingNow: Double,
    val creditLimit: Double,
    val createdAtMillis: Long?,
    val billCount: Int,
    val netSales: Double,
    val netCost: Double,
    val schemeRebate: Double,
    val returnValue: Double,
    val grossSales: Double,
    val lastBoughtMillis: Long?,
    val paidAmount: Double,
    val weightedAgeMillis: Double,
    val writtenOff: Double,
)
