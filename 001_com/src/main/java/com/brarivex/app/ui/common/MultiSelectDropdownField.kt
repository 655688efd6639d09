/*
 * Multi-select filter made of a read-only summary field and a focusable popup under it. Selection,
 * search text and the option list all belong to the caller. The popup only reports edits, toggles
 * and Clear through callbacks, and it draws whatever options it is given, so any filtering by
 * searchQuery must already be applied to options. The only local state is whether the popup is
 * open and the field's measured height, which places the popup below the field.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

/**
 * Filter field that selects any number of [options]. The field shows "All" when nothing is
 * selected, the one selected label, or the count; a click opens a list with a search box
 * ([searchQuery]), a checkbox per option ([onToggle]) and Clear ([onClear]).
 */
@Composable
fun MultiSelectDropdownField(
    label: String,
    options: List<String>,
    selected: Set<String>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onToggle: (String) -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
    getOptionLabel: (String) -> String = { it },
) {
    var expanded by remember { mutableStateOf(false) }
    var fieldHeight by remember { mutableIntStateOf(0) }
    // Worked summary: an empty set gives "All", {"North"} gives whatever getOptionLabel returns
    // for "North", and three entries give "3 selected".
    val summary = when (selected.size) {
        0 -> "All"
        1 -> getOptionLabel(selected.first())
        else -> "${selected.size} selected"
    }
    Box(modifier.onSizeChanged { fieldHeight = it.height }) {
        // onValueChange is a no-op because the field is read-only and only shows the summary.
        // Opening the list is left to the overlay box below.
        DistroTextField(
            value = summary,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
            singleLine = true,
        )
        // Covers the read-only field so a click anywhere on it opens the list.
        Box(Modifier.matchParentSize().clickable { expanded = !expanded })

        if (expanded) {
            // focusable = true gives the popup keyboard focus so its search box can take typing.
            // Dismiss requests, such as Back or a click outside, clear expanded.
            Popup(
                alignment = Alignment.TopStart,
                offset = IntOffset(0, fieldHeight),
                onDismissRequest = { expanded = false },
                properties = PopupProperties(focusable = true),
            ) {
                Surface(shadowElevation = 6.dp, shape = MaterialTheme.shapes.extraSmall) {
                    // The popup is fixed at 280 dp wide, unlike the summary field, which takes the
                    // caller's width.
                    Column(Modifier.width(280.dp).padding(8.dp)) {
                        DistroTextField(
                            value = searchQuery,
                            onValueChange = onSearchQueryChange,
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text("Search $label") },
                            singleLine = true,
                        )
                        // The weighted spacer pushes Clear to the right end. Clear is disabled
                        // while nothing is selected, so onClear is never called on an empty set.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "${selected.size} selected",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            Spacer(Modifier.weight(1f))
                            TextButton(onClick = onClear, enabled = selected.isNotEmpty()) { Text("Clear") }
                        }
                        // OptionItemContent is given the options, onToggle, the selection and the
                        // label function. The LazyColumn calls it with each row's index and
                        // scrolls once it passes 280 dp.
                        val rowContent = OptionItemContent(options, onToggle, selected, getOptionLabel)
                        LazyColumn(Modifier.heightIn(max = 280.dp)) {
                            items(options.size) { index -> rowContent(this, index) }
                        }
                        // An empty options list, whether no options exist or the caller's search
                        // removed them all, shows this note under the empty list.
                        if (options.isEmpty()) {
                            Text(
                                "No matches",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(8.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
