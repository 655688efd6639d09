package com.brarivex.app.ui.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.utils.toFixed

// Totals row at the foot of the customer performance table; the weights line up with the table columns.
@Composable
private fun CustomerPerformanceTotalsRow(sales: Double, margin: Double, outstanding: Double) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weights sum to 1.0 (0.04+0.22+0.06+0.13×2+0.08+0.14+0.1×2), and each slot lines up
        // with one table column, so any weight change here must be matched in the table.
        Spacer(Modifier.weight(0.04f))
        Text("TOTAL", modifier = Modifier.weight(0.22f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.weight(0.06f))
        Text("₹${sales.toFixed(2)}", modifier = Modifier.weight(0.13f), fontWeight = FontWeight.Bold, textAlign = TextAlign.End, style = MaterialTheme.typography.bodyMedium)
        Text("₹${margin.toFixed(2)}", modifier = Modifier.weight(0.13f), fontWeight = FontWeight.Bold, textAlign = TextAlign.End, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(0.08f))
        Text("₹${outstanding.toFixed(2)}", modifier = Modifier.weight(0.14f), fontWeight = FontWeight.Bold, textAlign = TextAlign.End, style = MaterialTheme.typography.bodyMedium)
        // The two 0.1 spacers stand for two trailing columns that have no total; keep them
        // separate so the slots stay one-to-one with the columns.
        Spacer(Modifier.weight(0.1f))
        Spacer(Modifier.weight(0.1f))
    }
}

/**
 * These wrappers only turn a UI callback into its matching action; all handling happens in
 * onEvent.
 */
private fun CustomerPerformanceViewModel.customerPerformanceFromDateTextChanged(text: String) {
    onEvent(CustomerPerformanceAction.UpdateFromDateText(text))
}

private fun CustomerPerformanceViewModel.customerPerformanceFromDatePicked(millis: Long) {
    onEvent(CustomerPerformanceAction.PickFromDate(millis))
}

private fun CustomerPerformanceViewModel.customerPerformanceExportClick(format: ExportFormat) {
    onEvent(CustomerPerformanceAction.Export(format))
}
