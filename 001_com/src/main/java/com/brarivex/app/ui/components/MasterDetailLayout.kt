package com.brarivex.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.extensions.hasEscapePressed
import com.brarivex.app.ui.extensions.hasNewEntryKeyPressed
import com.brarivex.app.ui.extensions.hasSaveEntryKeyPressed
import com.brarivex.app.ui.theme.DistroElevation

/**
 * With the master weight of 1, the detail pane gets 1.5 / 2.5 = 60% of the width and the master
 * gets 40%.
 */
private const val DETAIL_FORM_WEIGHT = 1.5f

/**
 * A reusable layout composable that establishes the standard two-pane "Master-Detail" UI.
 * It encapsulates the new-entry, save and clear hotkeys and the elevation of the detail card.
 *
 * @param onNewEntry Callback triggered when the new-entry hotkey is pressed.
 * @param masterContent The composable for the left panel (Master List).
 * @param detailContent The composable for the right panel (Detail Form).
 * @param onSave Callback triggered when the save hotkey is pressed.
 * @param onClear Callback triggered when the Escape hotkey is pressed.
 */
@Composable
fun MasterDetailLayout(
    onNewEntry: () -> Unit,
    masterContent: @Composable (Modifier) -> Unit,
    detailContent: @Composable () -> Unit,
    onSave: () -> Unit,
    onClear: () -> Unit
) {
    // Remembered so the same requester stays bound across recompositions.
    val rootFocusRequester = remember { FocusRequester() }

    // Runs once, after the first composition has attached the requester, so hotkeys work before
    // the user focuses any field.
    LaunchedEffect(Unit) {
        rootFocusRequester.requestFocus()
    }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            // Ensure the root receives physical keystrokes
            .focusRequester(rootFocusRequester)
            .focusTarget()
            .onPreviewKeyEvent { event ->
                when {
                    // Preview handlers run parent-first, so this sees the new-entry key from
                    // anywhere in both panes, even inside a text field, before any child does.
                    event.hasNewEntryKeyPressed -> {
                        onNewEntry()
                        // Returning true consumes the event, so no child receives the new-entry
                        // key.
                        true
                    }
                    else -> false
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Master List — ~40% width
        masterContent(
            Modifier
                .weight(1f)
                .fillMaxHeight()
        )

        // Detail Form — ~60% width, with Card elevation + action hotkeys
        Card(
            modifier = Modifier
                .weight(DETAIL_FORM_WEIGHT) // Approx 60% of Row (weight 1.0 + 1.5)
                .fillMaxHeight()
                .onPreviewKeyEvent { event ->
                    when {
                        // Keys that need to intercept the Text Inputs before the inputs gobble them
                        event.hasSaveEntryKeyPressed -> {
                            onSave()
                            // Consuming here stops the focused input from also typing the save
                            // key.
                            true
                        }
                        else -> false
                    }
                }
                .onKeyEvent { event ->
                    when {
                        // Escape is handled in the bubbling phase, after the focused child, so a
                        // child that consumes Escape keeps it and only an unhandled Escape clears
                        // the form.
                        event.hasEscapePressed -> {
                            onClear()
                            true
                        }
                        else -> false
                    }
                },
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = DistroElevation.Level2
            )
        ) {
            detailContent()
        }
    }
}
