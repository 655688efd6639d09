/*
 * Shows a modal dialog that lists keyboard shortcuts grouped by context, read from
 * KeyboardShortcuts.groups. The dialog composable builds a title, a scrollable list capped in
 * height with one block per group, and a Close button. The Escape check, the dialog's own dismiss
 * request and the button all call the same onDismiss callback. The caller controls visibility and
 * must stop composing the dialog when onDismiss runs.
 */
package com.brarivex.app.ui.shortcuts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.brarivex.app.ui.extensions.hasEscapePressed

@Composable
fun KeyboardShortcutsDialog(onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .width(560.dp)
                .onPreviewKeyEvent { event ->
                    if (event.hasEscapePressed) {
                        onDismiss()
                        true
                    } else {
                        false
                    }
                },
            shape = MaterialTheme.shapes.large,
            tonalElevation = 6.dp,
        ) {
            Column {
                Text(
                    "Keyboard Shortcuts",
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 12.dp),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                HorizontalDivider()
                // The height cap makes a long list scroll inside the dialog, so the Close row
                // stays on screen. A shorter list just wraps its content.
                LazyColumn(modifier = Modifier.heightIn(max = 460.dp)) {
                    // Items are keyed by position, and each index reads its group back from the
                    // same list.
                    items(KeyboardShortcuts.groups.size) { index ->
                        ShortcutGroupBlock(KeyboardShortcuts.groups[index])
                    }
                }
                HorizontalDivider()
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(onClick = onDismiss) {
                        Text("Close")
                    }
                }
            }
        }
    }
}

@Composable
private fun ShortcutGroupBlock(group: ShortcutGroup) {
    Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp)) {
        Text(
            group.appliesTo,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium,
        )
        // A group with no shortcuts still renders its appliesTo header alone.
        for (shortcut in group.shortcuts) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The fixed 210.dp width lines up the action column across all rows and groups.
                // Longer key text wraps within that width.
                Text(
                    shortcut.keys,
                    modifier = Modifier.width(210.dp),
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    shortcut.action,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
