package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.theme.DistroElevation

// ─────────────────────────────────────────────────────────────────────────────
// Row
@Composable
private fun CollectionRow(
    row: CollectionWithDetails,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // A 40% tint keeps the row text readable while marking the selection.
    val bg = if (isSelected) {
        MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
    } else {
        MaterialTheme.colorScheme.surface
    }
    // Wrap the outer lambda in remember so the Modifier chain doesn't
    // receive a new lambda instance on every recompose.
    val stableClick = remember(onClick) { { onClick() } }

    // Padding comes after clickable, so the touch area and ripple cover the padded edges of the
    // row too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg)
            .clickable(onClick = stableClick)   // stable ref
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text     = RegisterDateUtils.formatDate(row.timestamp),
            modifier = Modifier.width(100.dp),
            style    = MaterialTheme.typography.bodySmall,
        )
        // The two name columns split the space left after the fixed-width columns equally, and
        // maxLines = 1 keeps long names from making the row taller.
        Text(
            text     = row.partyName,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            style    = MaterialTheme.typography.bodySmall,
        )
        Text(
            text     = row.employeeName,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            style    = MaterialTheme.typography.bodySmall,
        )
        Text(
            text     = row.paymentMode.displayName,
            modifier = Modifier.width(70.dp),
            maxLines = 1,
            style    = MaterialTheme.typography.bodySmall,
        )
        // Formats with the default locale, so the decimal separator can vary by device and there
        // is no thousands grouping, e.g. 1234.5 gives "₹1234.50".
        Text(
            text       = "₹%.2f".format(row.amount),
            modifier   = Modifier.width(100.dp),
            style      = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Medium,
            textAlign  = TextAlign.End,
        )
        // A check mark means the collection is handed over; a dash means it is not.
        Text(
            text      = if (row.isHandedOver) "✓" else "–",
            modifier  = Modifier.width(40.dp),
            style     = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Total bar
@Composable
private fun CollectionTotalBar(
    total:         Double,
    count:         Int,
    filteredCount: Int,
) {
    Surface(
        tonalElevation = DistroElevation.level2,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Shows "3 of 10 records" only while a filter hides rows; otherwise it shows "10
            // records".
            Text(
                text  = "${if (filteredCount != count) "$filteredCount of $count" else count} records",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Uses the same two-decimal format as the rows, e.g. 2500.0 gives "Total: ₹2500.00".
            Text(
                text       = "Total: ₹%.2f".format(total),
                style      = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Bold,
                color      = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
