/*
 * Holds the per-column widths that TransactionGridSpec.resolve computes from its column specs, and
 * exposes each one as a named Dp property so grid code can read widths without its own map
 * lookups.
 */
package com.brarivex.app.ui.common

import androidx.compose.ui.unit.Dp

// ---- Resolved width class ----

/** Resolved column widths for the current screen. */
class TransactionGridColumns internal constructor(
    private val widths: Map<GridColumn, Dp>,
) {
    /**
     * Each getter uses getValue, so reading a column missing from the map throws
     * NoSuchElementException instead of returning null; the map must contain every column a screen
     * reads.
     */
    val item: Dp get() = widths.getValue(GridColumn.ITEM)
    val batch: Dp get() = widths.getValue(GridColumn.BATCH)
    val expiry: Dp get() = widths.getValue(GridColumn.EXPIRY)
    val available: Dp get() = widths.getValue(GridColumn.AVAILABLE)
    val qty: Dp get() = widths.getValue(GridColumn.QTY)
    val uom: Dp get() = widths.getValue(GridColumn.UOM)
    val condition: Dp get() = widths.getValue(GridColumn.CONDITION)
    val reason: Dp get() = widths.getValue(GridColumn.REASON)
    val rate: Dp get() = widths.getValue(GridColumn.RATE)
    val discount: Dp get() = widths.getValue(GridColumn.DISCOUNT)
    val discountToggle: Dp get() = widths.getValue(GridColumn.DISCOUNT_TOGGLE)
    val mrp: Dp get() = widths.getValue(GridColumn.MRP)
    val tax: Dp get() = widths.getValue(GridColumn.TAX)
    val total: Dp get() = widths.getValue(GridColumn.TOTAL)
    val number: Dp get() = widths.getValue(GridColumn.NUMBER)
    val delete: Dp get() = widths.getValue(GridColumn.DELETE)
}
