package com.brarivex.app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Multi-select id-backed filter. [options] are (id, displayText) pairs; the dropdown shows the
 * display text, but selection is tracked by id. Backed by [MultiSelectDropdownField].
 */
@Composable
fun IdMultiSelectFilter(
    label: String,
    options: List<Pair<String, String>>,
    selected: Set<String>,
    onToggle: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Search text is kept across recompositions but resets when this leaves composition.
    var query by remember { mutableStateOf("") }
    // Rebuilt only when options change. Duplicate ids keep the last display text, and an unknown
    // id is shown as itself.
    val idToLabel = remember(options) { options.toMap() }
    // Clear-all calls onToggle once per selected id, so it empties the selection only if onToggle
    // flips membership.
    MultiSelectDropdownField(
        label = label,
        options = filterIdOptions(options, query),
        selected = selected,
        searchQuery = query,
        onSearchQueryChange = { query = it },
        onToggle = onToggle,
        onClear = { selected.forEach(onToggle) },
        modifier = modifier,
        getOptionLabel = { idToLabel[it] ?: it },
    )
}

/** Filters id→display [options] case-insensitively by display text; returns the matching ids. */
internal fun filterIdOptions(options: List<Pair<String, String>>, query: String): List<String> =
    options.filter { it.second.contains(query, ignoreCase = true) }.map { it.first }
