package com.brarivex.app.ui.bookexport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * "Export all data": the [description], one button, and the outcome of the last export.
 */
@Composable
fun BookExportPanel(
    state: BookExportUiState,
    onExport: () -> Unit,
    description: String,
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Export all data", style = MaterialTheme.typography.titleMedium)
        Text(description, style = MaterialTheme.typography.bodyMedium)
        Button(onClick = onExport, enabled = !state.isExporting) {
            if (state.isExporting) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            } else {
                Text("Save as Excel file")
            }
        }
        when (val outcome = state.outcome) {
            is BookExportOutcome.Saved ->
                Text("Saved ${outcome.records} records to ${outcome.path}", style = MaterialTheme.typography.bodyMedium)
            is BookExportOutcome.Failed ->
                Text(outcome.reason, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.error)
            null -> Unit
        }
    }
}
