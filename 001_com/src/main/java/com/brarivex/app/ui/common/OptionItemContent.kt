/*
 * Draws one selectable row for the string at a given index: a checkbox followed by a one-line
 * label. Tapping the row and tapping the checkbox both call onToggle with that string. The checked
 * state is only read from the selected set, so this class just reports taps, and the check changes
 * only when the set it holds changes.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class OptionItemContent(
    private val items: List<String>,
    private val onToggle: (String) -> Unit,
    private val selected: Set<String>,
    private val optionLabel: (String) -> String
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An out-of-range index throws here, before any row is drawn.
        val option = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onToggle(option) }
                .padding(end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = option in selected,
                onCheckedChange = { onToggle(option) }
            )
            Text(
                text = optionLabel(option),
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
