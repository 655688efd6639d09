/*
 * Pairs each stock adjustment direction with its label and the reasons it accepts;
 * PHYSICAL_COUNT_CORRECTION is listed under both directions, so a reason alone does not settle
 * which direction applies.
 */
package com.brarivex.app.ui.stockadjustment

import com.brarivex.app.contracts.enums.StockAdjustmentReason

enum class AdjustmentDirection(
    val displayName: String,
    val allowedReasons: List<StockAdjustmentReason>,
) {
    DECREASE(
        displayName = "Decrease Stock (write-off)",
        allowedReasons = listOf(
            StockAdjustmentReason.DAMAGED,
            StockAdjustmentReason.EXPIRED,
            StockAdjustmentReason.SHRINKAGE,
            StockAdjustmentReason.LOST,
            StockAdjustmentReason.PHYSICAL_COUNT_CORRECTION,
        ),
    ),
    /**
     * FOUND is the only reason unique to this direction; the other is shared with DECREASE.
     */
    INCREASE(
        displayName = "Increase Stock (found / correction)",
        allowedReasons = listOf(
            StockAdjustmentReason.FOUND,
            StockAdjustmentReason.PHYSICAL_COUNT_CORRECTION,
        ),
    ),
}
