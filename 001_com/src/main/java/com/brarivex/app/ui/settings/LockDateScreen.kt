/*
 * Renders the books lock-date setting from the view model's uiState and turns each user gesture
 * into a LockDateAction passed to onEvent, so the screen keeps no state of its own. Removing a
 * lock takes two steps: the outlined button sends RequestRemoval, the view model sets
 * confirmRemove, and the dialog then sends ConfirmRemoval or CancelRemoval. The results of saving,
 * the user's edit rights and any message all come back in the same state object. That object
 * decides which buttons are enabled and whether the message card uses error or neutral colours.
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

/**
 * Settings › Books: the lock date up to which purchases and returns are refused, then whatever the
 * caller places below it ([content]).
 */
@Composable
fun LockDateScreen(
    viewModel: LockDateViewModel = koinViewModel(),
    content: @Composable () -> Unit = {},
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, then
    // redraws from the latest state once the screen is visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The dialog depends only on state.confirmRemove. Tapping outside it sends the same
    // CancelRemoval as the Cancel button, so the view model has a single path for backing out.
    if (state.confirmRemove) {
        AlertDialog(
            onDismissRequest = { viewModel.onEvent(LockDateAction.CancelRemoval) },
            confirmButton = {
                TextButton(onClick = { viewModel.onEvent(LockDateAction.ConfirmRemoval) }) { Text("Remove lock") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.onEvent(LockDateAction.CancelRemoval) }) { Text("Cancel") }
            },
            title = { Text("Remove the lock?") },
            text = { Text("Every date will be open for entries again.") },
        )
    }

    // verticalScroll comes before padding, so the 24 dp inset scrolls with the content. The column
    // must scroll because content() below can add any amount of height.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text("Books lock date", style = MaterialTheme.typography.titleLarge)
        Text(
            text = "Purchases and returns dated on or before the lock date are refused, so closed " +
                "periods stay as they were filed.",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A null lockDateMillis means no lock is set. Otherwise RegisterDateUtils formats the
        // stored millis for the summary line.
        Text(
            text = state.lockDateMillis?.let { "Books are locked up to ${RegisterDateUtils.formatDate(it)}." }
                ?: "No lock — every date is open.",
            style = MaterialTheme.typography.titleMedium,
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field is fed two separate state values: the typed text (rawDate) and the parsed
            // pickedDateMillis. Typing sends UpdateRawDate and choosing a date sends PickDate.
            DateInputField(
                rawText = state.rawDate,
                onRawTextChange = { viewModel.onEvent(LockDateAction.UpdateRawDate(it)) },
                epochMillis = state.pickedDateMillis,
                onDatePicked = { viewModel.onEvent(LockDateAction.PickDate(it)) },
                label = "Lock up to (DD/MM/YYYY)",
                modifier = Modifier.width(260.dp),
            )
            // Whether Save is enabled is decided entirely by state.canSave, which the view model
            // computes.
            Button(
                onClick = { viewModel.onEvent(LockDateAction.Save) },
                enabled = state.canSave,
            ) { Text("Save lock") }
            // The remove button appears only when a lock exists. It is disabled for users without
            // edit rights and while a save is running.
            if (state.lockDateMillis != null) {
                OutlinedButton(
                    onClick = { viewModel.onEvent(LockDateAction.RequestRemoval) },
                    enabled = state.canEdit && !state.isSaving,
                ) { Text("Remove the lock") }
            }
        }
        // The hint shows whenever canEdit is false, which is also when the remove button is
        // disabled.
        if (!state.canEdit) {
            Text(
                "Only an admin or owner can change the lock date.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }
        // The card shows while state.message is non-null and stays until OK sends DismissMessage.
        // isError only picks the container colour.
        state.message?.let { message ->
            val colors = if (state.isError) {
                CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)
            } else {
                CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
            }
            Card(Modifier.fillMaxWidth(), colors = colors) {
                Row(
                    Modifier.padding(12.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(message, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                    TextButton(onClick = { viewModel.onEvent(LockDateAction.DismissMessage) }) { Text("OK") }
                }
            }
        }
        HorizontalDivider()
        // Caller content sits below the divider in the same scrolling column, so it scrolls
        // together with the lock controls.
        content()
    }
}
