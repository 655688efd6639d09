/*
 * Carries one stock adjustment's number, item name, quantity change in deltaBase, reason and
 * timestamp as a flat row.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.StockAdjustmentReason

data class PendingAdjustmentSummary(
    val id: String,
    val adjustmentNumber: String,
    val itemName: String,
    val deltaBase: Int,
    val reason: StockAdjustmentReason,
    val timestamp: Long
)
