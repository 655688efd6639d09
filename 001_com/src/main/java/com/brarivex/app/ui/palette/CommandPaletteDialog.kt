/*
 * Shows a search-driven palette of destinations, reading the query, the result rows and the
 * highlighted index from CommandPaletteViewModel and sending typing, selection moves, opening and
 * resets back to it. Key events are caught on the dialog's column before the search field sees
 * them, so arrows, Enter and Escape work while the field keeps focus. A row is opened by id
 * through viewModel.open, and the caller's onDismiss runs only when that call returns true. Escape
 * and an outside dismiss both call reset before onDismiss. PaletteRow draws each row and
 * highlights the one whose index equals the selected index.
 */
package com.brarivex.app.ui.palette

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.extensions.hasDirectionDownPressed
import com.brarivex.app.ui.extensions.hasDirectionUpPressed
import com.brarivex.app.ui.extensions.hasEnterPressed
import com.brarivex.app.ui.extensions.hasEscapePressed
import org.koin.compose.viewmodel.koinViewModel

/**
 * A centred dialog with a search field and a list of destinations from
 * [CommandPaletteViewModel]. Selection is keyboard-driven — ↓/↑ move the highlight, Enter
 * opens the selected row, Escape closes — while every row is also clickable.
 */
@Composable
fun CommandPaletteDialog(
    onDismiss: () -> Unit,
    viewModel: CommandPaletteViewModel = koinViewModel(),
) {
    // Both are delegated reads, so the key handler and openSelected see the latest values when an
    // event fires, not the values captured at composition.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val selectedIndex by viewModel.selectedIndex.collectAsStateWithLifecycle()
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()

    // getOrNull makes Enter or Go a no-op when selectedIndex has no row, for example with an empty
    // list. When open returns false the dialog stays up, and this path does not call reset.
    fun openSelected() {
        val row = state.results.getOrNull(selectedIndex) ?: return
        if (viewModel.open(row.id)) onDismiss()
    }

    // Keyed on Unit, so it runs once when the dialog enters composition and puts the cursor in the
    // search field right away.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Restarts on every change of selectedIndex and scrolls the highlighted row into view. It is
    // skipped when there are no rows, because there is then nothing to scroll to.
    LaunchedEffect(selectedIndex) {
        if (state.results.isNotEmpty()) listState.animateScrollToItem(selectedIndex)
    }

    // Handles a dismiss from outside the dialog, such as a tap outside it. It calls reset and then
    // onDismiss in the same order as the Escape branch.
    Dialog(onDismissRequest = {
        viewModel.reset()
        onDismiss()
    }) {
        Surface(
            modifier = Modifier.width(560.dp),
            shape = MaterialTheme.shapes.large,
            tonalElevation = 6.dp,
        ) {
            // A preview handler runs before the focused child. Returning true consumes the key, so
            // arrows do not move the text cursor and Enter is not typed. Returning false lets
            // every other key reach the field as normal input.
            Column(
                modifier =
                    Modifier.onPreviewKeyEvent { event ->
                        when {
                            event.hasDirectionDownPressed -> {
                                // Passes the current row count so moveSelection can bound the
                                // index. What happens at either end is decided there.
                                viewModel.moveSelection(+1, state.results.size)
                                true
                            }
                            event.hasDirectionUpPressed -> {
                                viewModel.moveSelection(-1, state.results.size)
                                true
                            }
                            event.hasEnterPressed -> {
                                openSelected()
                                true
                            }
                            event.hasEscapePressed -> {
                                viewModel.reset()
                                onDismiss()
                                true
                            }
                            else -> false
                        }
                    },
            ) {
                // This field is the focus target. Its IME Go action runs the same openSelected as
                // a hardware Enter, so a soft keyboard can open the highlighted row.
                DistroTextField(
                    value = state.query,
                    onValueChange = viewModel::onQueryChange,
                    modifier = Modifier.fillMaxWidth().padding(12.dp).focusRequester(focusRequester),
                    placeholder = hintContent,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                    keyboardActions =
                        KeyboardActions(
                            onGo = { openSelected() },
                        ),
                    singleLine = true,
                )

                HorizontalDivider()

                // With no rows, showingRecents tells the two empty states apart: no history yet,
                // or a query that matched nothing. In the second case the query is echoed back to
                // the user.
                if (state.results.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            if (state.showingRecents) {
                                // Nothing was visited yet.
                                "Type to find a screen, report or setting"
                            } else {
                                "Nothing matches \"${state.query}\""
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                } else {
                    // The header appears only above the recents list, never above search matches.
                    if (state.showingRecents) {
                        Text(
                            text = "Recent",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    // Past 360dp the list scrolls inside the dialog. listState is shared with the
                    // effect that keeps the highlighted row visible.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 360.dp),
                        state = listState,
                    ) {
                        // Rows are keyed by id, so ids must be unique within results, because
                        // Compose rejects duplicate keys. A click opens its row directly by id and
                        // leaves selectedIndex unchanged.
                        itemsIndexed(
                            state.results,
                            key = { _, row -> row.id },
                        ) { index, row ->
                            PaletteRow(
                                row = row,
                                selected = index == selectedIndex,
                                onClick = {
                                    if (viewModel.open(row.id)) onDismiss()
                                },
                            )
                        }
                    }
                }

                HorizontalDivider()
                // A static footer that lists the three keys handled by the preview handler above.
                Text(
                    text = "↑↓ to move · Enter to open · Esc to close",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * Renders one result row. The selected state changes both the background and the title weight.
 */
@Composable
private fun PaletteRow(
    row: PaletteDestinationUi,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes after background and before padding, so the whole padded row is tappable and
    // the ripple draws over the tinted background.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(
                    if (selected) {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surface
                    },
                ).clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Text(
            text = row.title,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Rows with an empty path render as a single line.
        if (row.path.isNotEmpty()) {
            Text(
                text = row.path,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/** Placeholder text for the palette's search field. */
internal val hintContent: @Composable () -> Unit = {
    Text("Go to a screen, report or setting…")
}
