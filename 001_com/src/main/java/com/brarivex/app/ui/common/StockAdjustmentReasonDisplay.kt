package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.StockAdjustmentReason

/**
 * Human-readable display strings for StockAdjustmentReason enum values.
 *
 * Maps each enum value to a human-readable label shown to the user:
 * - DAMAGED → "Damaged"
 * - EXPIRED → "Expired"
 * - SHRINKAGE → "Shrinkage / Pilferage"
 * - LOST → "Lost"
 * - FOUND → "Found"
 * - PHYSICAL_COUNT_CORRECTION → "Physical Count Correction"
 */
fun StockAdjustmentReason.displayLabel(): String = when (this) {
    // The when has no else branch, so a new StockAdjustmentReason value will not compile until it
    // gets a label here.
    StockAdjustmentReason.DAMAGED -> "Damaged"
    StockAdjustmentReason.EXPIRED -> "Expired"
    StockAdjustmentReason.SHRINKAGE -> "Shrinkage / Pilferage"
    StockAdjustmentReason.LOST -> "Lost"
    StockAdjustmentReason.FOUND -> "Found"
    StockAdjustmentReason.PHYSICAL_COUNT_CORRECTION -> "Physical Count Correction"
}
