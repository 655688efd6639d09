/*
 * Renders the invoice-series settings from the view-model's uiState and turns every keystroke and
 * button press into an InvoiceSeriesAction passed to onEvent. The screen keeps no state of its own
 * apart from scroll position. Each field shows the value held in state, so typed text appears only
 * after the view-model emits a new state that contains it. Enabled flags, error text, the preview
 * and the banner message are all read from that one state object.
 */
package com.brarivex.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.common.DistroTextField
import org.koin.compose.viewmodel.koinViewModel

/**
 * Settings screen for the running invoice-number series.
 *
 * Three things are on offer: set the prefix, check what the next bill will be
 * called, and continue an existing book. Everything else is derived by the
 * view-model.
 */
@Composable
fun InvoiceSeriesScreen(
    viewModel: InvoiceSeriesViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // whole column.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Scroll is applied before padding, so the 24dp inset scrolls with the content rather than
    // staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text("Invoice Series", style = MaterialTheme.typography.titleLarge)
        Text(
            text = "Tax invoices are numbered in one running series per financial year. " +
                "The number must be 16 characters or fewer, or the e-invoice portal rejects the bill.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
            Column(Modifier.padding(16.dp)) {
                Text("Next invoice will be", style = MaterialTheme.typography.labelMedium)
                // A blank preview shows a dash instead of an empty line. The preview is still
                // shown when the prefix is invalid, but switches to the error colour so the bad
                // number is visible.
                Text(
                    text = state.preview.ifBlank { "—" },
                    style = MaterialTheme.typography.headlineSmall,
                    color = if (state.prefixError != null) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The count is the length of the preview string itself; a preview such as
                // "SB-2627-4000" reads "12 of 16". The 16-character limit is only displayed here,
                // and this screen does not stop a longer preview.
                Text(
                    "${state.preview.length} of 16 characters  ·  FY ${state.fiscalYearLabel}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Editing requires canEdit and is locked while a save is in progress. When prefixError
            // is set it replaces the hint as supporting text, and the field turns red.
            DistroTextField(
                value = state.prefix,
                onValueChange = { viewModel.onEvent(InvoiceSeriesAction.UpdatePrefix(it)) },
                label = { Text("Prefix") },
                modifier = Modifier.width(240.dp),
                enabled = state.canEdit && !state.isSaving,
                supportingText = {
                    Text(state.prefixError
                        ?: "Leave blank for a plain number, if that's how your current bills are numbered.")
                },
                isError = state.prefixError != null,
                placeholder = { Text("e.g. SB-2627-") },
                singleLine = true,
            )
            // This button's enabled state comes only from canSavePrefix; role and saving checks
            // must already be folded into that flag by the view-model.
            Button(
                onClick = { viewModel.onEvent(InvoiceSeriesAction.SavePrefix) },
                enabled = state.canSavePrefix,
                modifier = Modifier.padding(top = 8.dp),
            ) { Text("Save prefix") }
        }

        Text("Continue an existing book", style = MaterialTheme.typography.titleMedium)
        Text(
            text = "If you already number your bills somewhere else, enter the next number you " +
                "were going to use. Otherwise leave this alone and the series starts at 1.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Supporting text picks the first available message: the serial error, then "Currently
            // at N." when currentSerial is non-null, then the empty-year note. With no error and
            // currentSerial 37 it reads "Currently at 37."
            DistroTextField(
                value = state.nextSerial,
                onValueChange = { viewModel.onEvent(InvoiceSeriesAction.UpdateNextSerial(it)) },
                label = { Text("Next invoice number") },
                modifier = Modifier.width(240.dp),
                enabled = state.canEdit && !state.isSaving,
                supportingText = {
                    Text(state.serialError
                        ?: state.currentSerial?.let { "Currently at $it." }
                        ?: "No invoices numbered yet this year.")
                },
                isError = state.serialError != null,
                placeholder = { Text("e.g. 4000") },
                singleLine = true,
            )
            // SeedSerial carries no value, so it acts on whatever nextSerial the view-model
            // received through earlier UpdateNextSerial events.
            Button(
                onClick = { viewModel.onEvent(InvoiceSeriesAction.SeedSerial) },
                enabled = state.canSeedSerial,
                modifier = Modifier.padding(top = 8.dp),
            ) { Text("Set") }
        }

        // Shown only when canEdit is false, which is also when both text fields are disabled.
        if (!state.canEdit) {
            Text(
                "Only an admin or owner can change the invoice series.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }

        // The card stays visible for as long as message is non-null; pressing OK only sends
        // DismissMessage, and the card goes away once the view-model clears the message.
        state.message?.let { message ->
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)) {
                Row(
                    Modifier.padding(12.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(message, style = MaterialTheme.typography.bodyMedium)
                    Button(onClick = { viewModel.onEvent(InvoiceSeriesAction.DismissMessage) }) { Text("OK") }
                }
            }
        }
    }
}
