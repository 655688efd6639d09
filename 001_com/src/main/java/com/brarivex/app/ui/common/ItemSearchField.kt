/*
 * Type-ahead picker built on DistroTextField, with a non-focusable popup list under it. Local
 * state tracks whether the list is open, which entry is highlighted and the field's measured size.
 * Both ways of picking an entry, Enter and a click, go through select, which closes the list,
 * reports the item and moves focus on. Key handling runs in a preview listener on the field, so
 * the field keeps focus and all typing while the popup only draws rows and takes clicks. The list
 * opens on edits, Down and Enter, and closes on a pick, a custom Enter, Escape, focus loss, going
 * back or a popup dismiss request.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.brarivex.app.ui.extensions.hasDirectionDownPressed
import com.brarivex.app.ui.extensions.hasDirectionUpPressed
import com.brarivex.app.ui.extensions.hasEnterPressed
import com.brarivex.app.ui.extensions.hasEscapePressed

/**
 * Type-ahead field: typing opens the list of [filteredItems] below the field; ↓/↑ move the
 * highlight, Enter picks the highlighted entry and moves focus on, Escape closes the list.
 * With [allowCustom], Enter with the list closed keeps the typed text and moves on.
 * [secondaryLabel] adds a note at the end of an entry and [isItemDisabled] dims it.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T> ItemSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    filteredItems: List<T>,
    displayName: (T) -> String,
    onItemSelected: (T) -> Unit,
    focusRequester: FocusRequester,
    focusManager: FocusManager,
    modifier: Modifier = Modifier,
    label: String = "Item",
    isError: Boolean = false,
    allowCustom: Boolean = false,
    secondaryLabel: (T) -> String? = { null },
    isItemDisabled: (T) -> Boolean = { false },
    compact: Boolean = false,
) {
    var expanded by remember { mutableStateOf(false) }
    // Keyed on filteredItems, so the highlight returns to the first entry whenever the caller
    // passes a different list.
    var highlighted by remember(filteredItems) { mutableIntStateOf(0) }
    var fieldHeight by remember { mutableIntStateOf(0) }
    var fieldWidth by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // The list is drawn only when it is open and non-empty. An open list with no matches shows
    // nothing, but expanded stays true, so the list reappears once matches come back.
    val showList = expanded && filteredItems.isNotEmpty()

    val select: (T) -> Unit = { item ->
        expanded = false
        onItemSelected(item)
        focusManager.moveFocus(FocusDirection.Next)
    }

    Box(modifier.onSizeChanged { fieldHeight = it.height; fieldWidth = it.width }) {
        DistroTextField(
            value = query,
            onValueChange = {
                onQueryChange(it)
                expanded = true
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged { if (!it.isFocused) expanded = false }
                .onPreviewKeyEvent { event ->
                    when {
                        // The first Down only opens the list; later presses step the highlight and
                        // stop at the last entry. For example, with 3 entries and the highlight at
                        // 2, Down gives min(3, 2) = 2.
                        event.hasDirectionDownPressed -> {
                            if (!expanded) expanded = true
                            else if (filteredItems.isNotEmpty()) highlighted = (highlighted + 1).coerceAtMost(filteredItems.lastIndex)
                            true
                        }
                        event.hasDirectionUpPressed -> {
                            // Up moves the highlight only while the list is showing and stops at
                            // 0. The key is consumed either way.
                            if (showList) highlighted = (highlighted - 1).coerceAtLeast(0)
                            true
                        }
                        event.hasEnterPressed -> {
                            // On an empty list getOrNull gives null, so Enter falls through to the
                            // custom branch or the reopen branch.
                            val item = filteredItems.getOrNull(highlighted)
                            when {
                                showList && item != null -> select(item)
                                // With allowCustom, the typed text stays as the value and focus
                                // moves on without any onItemSelected call.
                                allowCustom -> {
                                    expanded = false
                                    focusManager.moveFocus(FocusDirection.Next)
                                }
                                else -> expanded = true
                            }
                            true
                        }
                        // Escape is claimed only while the list shows; otherwise it returns false
                        // and travels on to other handlers.
                        event.hasEscapePressed && showList -> {
                            expanded = false
                            true
                        }
                        event.isBackToPreviousField(query) -> {
                            expanded = false
                            FieldBackNavigation.moveBack(focusManager, scope)
                            true
                        }
                        else -> false
                    }
                },
            textStyle = if (compact) MaterialTheme.typography.bodySmall else null,
            label = if (compact) null else { { Text(label) } },
            placeholder = if (compact) { { Text(label) } } else null,
            isError = isError,
            singleLine = true,
        )

        if (showList) {
            val listState = rememberLazyListState()
            // Restarted each time highlighted changes. ScrollToHighlightedItem is built with the
            // new index and the list state, then invoked with the effect's coroutine scope.
            LaunchedEffect(highlighted) { ScrollToHighlightedItem(highlighted, listState)(this) }
            // DropdownItemContent hands entries back untyped. The casts to T, which the file-level
            // suppression covers, hold because its items are filteredItems.
            val rowContent = DropdownItemContent(
                items = filteredItems,
                isDimmed = { isItemDisabled(it as T) },
                onItemClicked = { select(it as T) },
                highlightedIndex = highlighted,
                displayName = { displayName(it as T) },
                trailingLabel = { secondaryLabel(it as T) },
            )
            val widthDp = with(LocalDensity.current) { fieldWidth.toDp() }
            // Offset by the measured field height so the list opens just below the field.
            // focusable = false keeps keyboard focus, and with it the key listener above, on the
            // field.
            Popup(
                alignment = Alignment.TopStart,
                offset = IntOffset(0, fieldHeight),
                onDismissRequest = { expanded = false },
                properties = PopupProperties(focusable = false),
            ) {
                Surface(shadowElevation = 6.dp, shape = MaterialTheme.shapes.extraSmall) {
                    // The list is at least 240 dp wide, or wider when the field is, and it scrolls
                    // once it passes 280 dp of height.
                    LazyColumn(Modifier.width(maxOf(widthDp, 240.dp)).heightIn(max = 280.dp), state = listState) {
                        items(filteredItems.size) { index -> rowContent(this, index) }
                    }
                }
            }
        }
    }
}
