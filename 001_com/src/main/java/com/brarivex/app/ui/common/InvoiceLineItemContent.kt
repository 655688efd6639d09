/*
 * Draws one invoice line as a row of table cells in a lazy list item. The constructor fixes the
 * list, one weight per column and the flags for the delivered and tax cells; invoke looks the item
 * up by index and fills name, batch, quantity, delivered, rate, tax and total, then a thin
 * divider.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Composable content for a single invoice line item row in a lazy list, followed by a divider
class InvoiceLineItemContent(
    private val items: List<InvoiceLineItem>,
    private val wItem: Float,
    private val wBatch: Float,
    private val wQty: Float,
    private val showDelivered: Boolean,
    private val wDelivered: Float,
    private val wRate: Float,
    private val showTax: Boolean,
    private val wTax: Float,
    private val wTotal: Float
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Each weight is its cell's share of the width inside the 4dp padding: with seven weights
        // of 3, 2, 1, 1, 1, 1, 1, the name gets 3 of 10 parts.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Name and batch are cut to one line with an ellipsis.
            Text(
                item.itemName,
                modifier = Modifier.weight(wItem),
                style = MaterialTheme.typography.bodySmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                item.batchNumber,
                modifier = Modifier.weight(wBatch),
                style = MaterialTheme.typography.bodySmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                "${item.quantity} ${item.uom}",
                modifier = Modifier.weight(wQty),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.End
            )
            // When showDelivered is false, the cell and its weight are left out, so the other
            // cells widen.
            if (showDelivered) {
                // A null label shows a dash, and a short delivery turns the value bold and in the
                // error colour.
                Text(
                    item.deliveredLabel ?: "—",
                    modifier = Modifier.weight(wDelivered),
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.End,
                    color = if (item.isShortDelivered) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                    fontWeight = if (item.isShortDelivered) FontWeight.Bold else null
                )
            }
            // Two decimals in the default locale, so 12.5 shows as 12.50.
            Text(
                "%.2f".format(item.rate),
                modifier = Modifier.weight(wRate),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.End
            )
            // The tax cell keeps its weight even when blank; otherwise 18 shows as 18.0%.
            Text(
                if (showTax) "%.1f".format(item.taxPercent) + "%" else "",
                modifier = Modifier.weight(wTax),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.End
            )
            Text(
                "%.2f".format(item.lineTotal),
                modifier = Modifier.weight(wTotal),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.End,
                fontWeight = FontWeight.Medium
            )
        }
        // Part of the same item, so every item, the last included, ends with a line.
        HorizontalDivider(thickness = 0.25.dp)
    }
}
