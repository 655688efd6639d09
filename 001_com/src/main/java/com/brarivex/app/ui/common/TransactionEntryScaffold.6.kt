package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

/**
 * Searchable condition cell backed by ItemSearchField.
 *
 * Typed text that matches no option is still accepted. The option list is narrowed to
 * entries containing the query, falling back to all options when nothing matches.
 */
@Composable
private fun ConditionCell(
    options: List<String>,
    selected: String,
    isError: Boolean,
    onSelect: (String) -> Unit,
    focusManager: FocusManager,
    modifier: Modifier = Modifier,
    label: String = "Condition"
) {
    val focusRequester = remember { FocusRequester() }
    // Keyed on selected, so a new value from outside replaces local typing; otherwise edits
    // persist across recompositions.
    val query = remember(selected) { mutableStateOf(selected) }
    val currentQuery = query.value
    val filteredOptions = remember(currentQuery, options) {
        // An exact case-insensitive match shows every option, so a chosen value still offers the
        // full list. An empty query also matches all options through contains.
        if (options.any { it.equals(currentQuery, ignoreCase = true) }) {
            options
        } else {
            options.filter { it.contains(currentQuery, ignoreCase = true) }.ifEmpty { options }
        }
    }

    // Remembered so ItemSearchField receives the same lambda instance on each recomposition.
    val onQueryChange: (String) -> Unit = remember(query) {
        { value -> query.value = value }
    }
    val itemToString: (String) -> String = remember { { value -> value } }
    // Updates the query before notifying, so the field shows the chosen option even if selected
    // does not change.
    val onItemSelect: (String) -> Unit = remember(query, onSelect) {
        { option ->
            query.value = option
            onSelect(option)
        }
    }

    ItemSearchField(
        query = currentQuery,
        onQueryChange = onQueryChange,
        items = filteredOptions,
        itemToString = itemToString,
        onItemSelect = onItemSelect,
        freeSolo = true,
        focusRequester = focusRequester,
        focusManager = focusManager,
        modifier = modifier,
        label = label,
        isError = isError
    )
}

/**
 * Renders all transaction rows and trailing Add Line action inside a LazyColumn.
 *
 * Contract:
 * - inputs: [lines] to render, [lineKey] for keyed item identity, the [row] renderer
 *   and an [onAddLine] callback.
 * - outputs: emits one keyed item per line and one add-line action button.
 * Edge cases handled: empty list renders only the add-line action.
 */
private fun <T> LazyListScope.transactionGridLines(
    lines: List<T>,
    lineKey: (T) -> Any,
    row: @Composable (Int, T, TransactionGridColumns) -> Unit,
    cols: TransactionGridColumns,
    onAddLine: () -> Unit
) {
    // lineKey must be unique across lines; Compose rejects duplicate keys in a lazy list. Stable
    // keys keep row state attached to the same line when lines are inserted or removed.
    itemsIndexed(
        items = lines,
        key = { _, line -> lineKey(line) }
    ) { index, line ->
        row(index, line, cols)
    }
    // Emitted after the line items, so the button stays last and still renders when lines is
    // empty.
    item {
        TextButton(
            onClick = onAddLine, modifier = Modifier.padding(top = 4.dp)
        ) {
            Text("+ Add Line")
        }
    }
}
