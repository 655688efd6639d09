/*
 * Adds one lazy list entry per reconciliation row: a line of cells comparing the book side with
 * the portal side, an optional note under it, and a divider. The status cell shows problem rows in
 * bold with the error colour. Amounts missing on either side show as a dash, so a one-sided entry
 * stands out.
 */
package com.brarivex.app.ui.purchasereconciliation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarivex.app.gst.ReconciliationRow
import com.brarivex.app.utils.toFixed

/**
 * Must be called inside a lazy list builder; an empty list adds no entries.
 */
fun LazyListScope.ReconciliationRowItem(items: List<ReconciliationRow>) {
    // Entries are created by position, and each one reads its row from the list by that index.
    items(items.size) { index ->
        val row = items[index]
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Problem statuses are bold and use the error colour; all others are normal weight
                // in onSurface.
                Text(
                    text = row.status.label,
                    modifier = Modifier
                        .weight(1.6f)
                        .padding(end = 4.dp),
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = if (row.status.isProblem) FontWeight.Bold else FontWeight.Normal,
                    color = if (row.status.isProblem) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                )
                // Cell weights add up to 1.6 + 2.0 + 1.4 + 5 × 1.0 = 10.0, so the supplier cell
                // gets 2.0 / 10 = 20% of the padded row width.
                BodyCell(row.supplierName, 2.0f)
                BodyCell(row.documentNumber, 1.4f)
                // Uses the book date, or the portal date when the book date is null.
                BodyCell(
                    PurchaseReconciliationViewModel.formatDate(row.bookDate ?: row.portalDate),
                    1.0f,
                )
                // Null amounts show as a dash; other amounts go through toFixed with 2.
                BodyCell(
                    row.bookTaxable?.let { toFixed(it, 2) } ?: "—",
                    1.0f,
                    align = TextAlign.End,
                )
                BodyCell(
                    row.portalTaxable?.let { toFixed(it, 2) } ?: "—",
                    1.0f,
                    align = TextAlign.End,
                )
                // Tax cells show only the total of each side's tax value.
                BodyCell(
                    row.bookTax?.let { toFixed(it.total, 2) } ?: "—",
                    1.0f,
                    align = TextAlign.End,
                )
                BodyCell(
                    row.portalTax?.let { toFixed(it.total, 2) } ?: "—",
                    1.0f,
                    align = TextAlign.End,
                )
            }
            // The note line appears only when the note is not null.
            row.note?.let { note ->
                Text(
                    text = note,
                    modifier = Modifier.padding(start = 8.dp, bottom = 6.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            HorizontalDivider()
        }
    }
}
