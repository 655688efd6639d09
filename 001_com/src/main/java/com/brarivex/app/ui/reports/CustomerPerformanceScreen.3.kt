package com.brarivex.app.ui.reports

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarivex.app.utils.toFixed

// Draws one row of the customer performance table: rank, party, bills, sales, margin,
// returns, outstanding balance and payment days, with a tap handler for the whole row.
@Composable
private fun CustomerPerformanceRowView(
    row: CustomerPerformanceRow,
    rank: Int,
    onClick: () -> Unit,
) {
    // clickable comes before padding so the padded edges of the row also respond to taps. The
    // column weights add up to exactly 1.0 (0.04 + 0.22 + 0.06 + 0.13 + 0.13 + 0.08 + 0.14 + 0.10
    // + 0.10), so changing one weight changes the share every other column gets.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "$rank",
            modifier = Modifier.weight(0.04f),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Column(modifier = Modifier.weight(0.22f)) {
            Text(
                row.partyName,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // listOfNotNull drops a null partyCode and the new-this-period flag when it is false,
            // while the route always appears, falling back to "No route". A typical result is
            // "code · route · New this period".
            val sub = listOfNotNull(
                row.partyCode,
                row.routeName ?: "No route",
                if (row.isNewInRange) "New this period" else null,
            ).joinToString(" · ")
            Text(
                sub,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Text(
            "${row.billCount}",
            modifier = Modifier.weight(0.06f),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
        )
        Text(
            "₹${toFixed(row.netSales, 2)}",
            modifier = Modifier.weight(0.13f),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
        Column(modifier = Modifier.weight(0.13f)) {
            // fillMaxWidth gives the Text the column's full width; without it the Text wraps its
            // content and TextAlign.End has no visible effect.
            Text(
                "₹${toFixed(row.margin, 2)}",
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.End,
                modifier = Modifier.fillMaxWidth(),
            )
            // The margin amount always shows, but the percent line appears only when marginPercent
            // is non-null.
            row.marginPercent?.let {
                Text(
                    "${toFixed(it, 1)}%",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.End,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        // A null return percent shows as a dash, not as 0%.
        Text(
            row.returnPercent?.let { "${toFixed(it, 1)}%" } ?: "—",
            modifier = Modifier.weight(0.08f),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
        )
        Column(modifier = Modifier.weight(0.14f)) {
            Text(
                "₹${toFixed(row.outstandingNow, 2)}",
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.End,
                modifier = Modifier.fillMaxWidth(),
            )
            // Only a positive written-off amount adds a line, so zero or negative values show
            // nothing.
            if (row.writtenOff > 0.0) {
                Text(
                    "₹${toFixed(row.writtenOff, 2)} written off",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.End,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        Text(
            row.daysToPay?.let { toFixed(it, 1) } ?: "—",
            modifier = Modifier.weight(0.10f),
            style = MaterialTheme.typography.bodySmall,
            color = if (row.daysToPay != null) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
        )
        // The value is read once so the label and its colour test the same value, with null shown
        // as "Never" in the muted colour.
        val ds = row.daysSinceLastBought
        Text(
            if (ds != null) "$ds d" else "Never",
            modifier = Modifier.weight(0.10f),
            style = MaterialTheme.typography.bodySmall,
            color = if (ds != null) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.End,
        )
    }
}
