package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun CollectionTotalBar(total: Double, count: Int, filteredCount: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // When the counts differ this reads e.g. "3 of 10 collection(s)"; equal counts give just
        // "10 collection(s)".
        val label = if (filteredCount == count) "$count collection(s)" else "$filteredCount of $count collection(s)"
        Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Formats with the default locale, so the decimal separator may be a comma, and no
        // grouping is added: 1234.5 shows as "Total: ₹1234.50".
        Text("Total: ₹%.2f".format(total), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
    }
}
