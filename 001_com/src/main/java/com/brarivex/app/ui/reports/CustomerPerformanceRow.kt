package com.brarivex.app.ui.reports

import com.brarivex.app.contracts.enums.CustomerChannel

/**
 * One row in the Customer Performance table.
 *
 * `boughtNothing` marks a party with no purchases in the range. A `null` rate
 * means there was nothing to compute it from.
 */
data class CustomerPerformanceRow(
    val partyId: String,
    val partyName: String,
    val partyCode: String?,
    val routeName: String?,
    val channel: CustomerChannel,

    val billCount: Int,
    val netSales: Double,
    val margin: Double,
    val marginPercent: Double?,
    val returnPercent: Double?,

    val outstandingNow: Double,
    val writtenOff: Double,
    val daysToPay: Double?,
    val daysSinceLastBought: Long?,
    val isNewInRange: Boolean,
    val boughtNothing: Boolean
)
