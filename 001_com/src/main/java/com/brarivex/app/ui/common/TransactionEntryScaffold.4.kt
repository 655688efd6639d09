package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Gap between grid columns. */
private val GRID_GAP = 0.dp

/** Column header row — labels track the optional columns. */
@Composable
fun TransactionGridHeader(config: TransactionGridConfig, cols: TransactionGridColumns) {
    // Every cell takes its width from cols and the gap is zero, so each label's position is the
    // sum of the widths before it. Adding, removing or reordering a cell shifts every label after
    // it.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(GRID_GAP),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            "#",
            modifier = Modifier.width(cols.number),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        GridHeaderCell("Item", Modifier.width(cols.item))
        GridHeaderCell("Batch", Modifier.width(cols.batch))
        GridHeaderCell("Expiry", Modifier.width(cols.expiry))
        // Each optional label is gated by the same config flag as its column, so a hidden column
        // leaves no empty slot behind.
        if (config.showAvailable) GridHeaderCell("Available", Modifier.width(cols.available))
        GridHeaderCell(config.qtyLabel, Modifier.width(cols.qty))
        GridHeaderCell("UOM", Modifier.width(cols.uom))
        if (config.showCondition) GridHeaderCell("Condition", Modifier.width(cols.condition))
        if (config.showReason) GridHeaderCell("Reason", Modifier.width(cols.reason))
        GridHeaderCell(config.rateLabel, Modifier.width(cols.rate))
        // The Disc label and its toggle spacer always appear or vanish together.
        if (config.showDiscount) {
            GridHeaderCell("Disc", Modifier.width(cols.discount))
            // Reserves the width of the discount toggle column.
            Spacer(Modifier.width(cols.discountToggle))
        }
        if (config.showMrp) GridHeaderCell("MRP", Modifier.width(cols.mrp))
        GridHeaderCell("Tax", Modifier.width(cols.tax))
        GridHeaderCell("Total", Modifier.width(cols.total))
        // Delete column spacer.
        Spacer(Modifier.width(cols.delete))
    }
}
