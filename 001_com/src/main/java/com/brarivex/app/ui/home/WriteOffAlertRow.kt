/*
 * Immutable write-off row carrying the adjustment reason, units lost, and their stored value.
 */
package com.brarivex.app.ui.home

import com.brarivex.app.contracts.enums.StockAdjustmentReason

data class WriteOffAlertRow(
    val id: String,
    val itemName: String,
    val reason: StockAdjustmentReason,
    val quantityLost: Int,
    val value: Double
)
