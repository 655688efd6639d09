package com.brarivex.app.ui.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

val GRID_DISCOUNT_TOGGLE_WIDTH = 24.dp  // Narrow Amt/Rate toggle
val GRID_DELETE_WIDTH = 28.dp           // Delete icon

val GRID_ITEM_MIN_WIDTH = 80.dp

// ─── Grid spec ────────────────────────

// Resolves the measured widths and the shown optional columns into the column spec lookup.
// Optional columns that are configured out have no entry. Remembered on the config and the measured widths.
@Composable
fun rememberGridSpec(config: TransactionGridConfig): TransactionGridSpec {
    // These width calls sit outside remember because they read MaterialTheme.typography, which
    // needs a composable context that remember's block lacks. Their results become remember keys
    // instead, so the spec is rebuilt whenever a measured width changes.
    val dispatchLineBatch = gridColumnWidth("Batch", "AB-2025A", hasDropdownIcon = true)
    val dispatchLineExpiry = gridColumnWidth("Expiry", "12/28")
    val dispatchLineQty = gridColumnWidth(config.qtyLabel, "99999")
    val dispatchLineUom = gridColumnWidth("UOM", "Carton", hasDropdownIcon = true)
    val dispatchLineCondition = gridColumnWidth("Condition", "Sellable", hasDropdownIcon = true)
    val dispatchLineReason = gridColumnWidth("Reason", "Damaged", hasDropdownIcon = true)
    val dispatchLineRate = gridColumnWidth(config.rateLabel, "1234.50")
    val dispatchLineDiscount = gridColumnWidth("Disc", "99.99")
    val dispatchLineMrp = gridColumnWidth("MRP", "1234.50")
    val dispatchLineNumber = gridNumberColumnWidth()
    val dispatchLineAvailable = gridTextColumnWidth(
        "Available",
        arrayOf("9999" to MaterialTheme.typography.bodyMedium),
    )
    // Tax is sized from both the amount line and the smaller cess line, so the wider of the two
    // sets the column.
    val dispatchLineTax = gridTextColumnWidth(
        "Tax",
        arrayOf(
            "4536.00" to MaterialTheme.typography.bodyMedium,
            "+810.00 cess" to MaterialTheme.typography.labelSmall,
        ),
    )
    val dispatchLineTotal = gridTotalColumnWidth()
    return remember(
        config, dispatchLineBatch, dispatchLineExpiry, dispatchLineQty, dispatchLineUom, dispatchLineCondition, dispatchLineReason,
        dispatchLineRate, dispatchLineDiscount, dispatchLineMrp, dispatchLineNumber,
        dispatchLineAvailable, dispatchLineTax, dispatchLineTotal,
    ) {
        // buildMap keeps insertion order, so iteration follows the order entries are added below.
        // Weight 0 columns keep their width and never flex.
        val widths = buildMap<GridColumn, GridColumnSpec> {
            this[GridColumn.NUMBER] = GridColumnSpec(dispatchLineNumber, weight = 0f)
            // ITEM gets only a floor, not a measured sample. With every optional column off the
            // weights total 10 and ITEM holds 4 of them; each shown optional column adds 1.
            this[GridColumn.ITEM] = GridColumnSpec(GRID_ITEM_MIN_WIDTH, weight = 4f)
            this[GridColumn.BATCH] = GridColumnSpec(dispatchLineBatch, weight = 2f)
            this[GridColumn.EXPIRY] = GridColumnSpec(dispatchLineExpiry, weight = 0f)
            if (config.showAvailable) this[GridColumn.AVAILABLE] = GridColumnSpec(dispatchLineAvailable, weight = 1f)
            this[GridColumn.QTY] = GridColumnSpec(dispatchLineQty, weight = 1f)
            this[GridColumn.UOM] = GridColumnSpec(dispatchLineUom, weight = 0f)
            if (config.showCondition) this[GridColumn.CONDITION] = GridColumnSpec(dispatchLineCondition, weight = 1f)
            if (config.showReason) this[GridColumn.REASON] = GridColumnSpec(dispatchLineReason, weight = 1f)
            this[GridColumn.RATE] = GridColumnSpec(dispatchLineRate, weight = 1f)
            if (config.showDiscount) this[GridColumn.DISCOUNT] = GridColumnSpec(dispatchLineDiscount, weight = 1f)
            // The discount toggle keeps its fixed width and never flexes.
            if (config.showDiscount) {
                this[GridColumn.DISCOUNT_TOGGLE] = GridColumnSpec(GRID_DISCOUNT_TOGGLE_WIDTH, weight = 0f)
            }
            if (config.showMrp) this[GridColumn.MRP] = GridColumnSpec(dispatchLineMrp, weight = 1f)
            this[GridColumn.TAX] = GridColumnSpec(dispatchLineTax, weight = 1f)
            this[GridColumn.TOTAL] = GridColumnSpec(dispatchLineTotal, weight = 1f)
            this[GridColumn.DELETE] = GridColumnSpec(GRID_DELETE_WIDTH, weight = 0f)
        }

        TransactionGridSpec(widths)
    }
}
