/*
 * Draws one clickable dropdown row from injected callbacks. invoke reads the item at the given
 * index, asks the callbacks for its text, dimmed state and optional trailing label, and tints the
 * row when its index equals highlightedIndex. Clicking anywhere on the row passes that item to
 * onItemClicked.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Renders a single dropdown row inside a LazyColumn.
 */
class DropdownItemContent(
    private val items: List<Any?>,
    private val isDimmed: (item: Any?) -> Boolean,
    private val onItemClicked: (item: Any?) -> Unit,
    private val highlightedIndex: Int,
    private val displayName: (item: Any?) -> String,
    private val trailingLabel: (item: Any?) -> String?,
) {
    /**
     * index must lie in 0 until items.size, or the list lookup below throws
     * IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val dimmed = isDimmed(item)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onItemClicked(item) }
                .background(
                    if (index == highlightedIndex) {
                        // Only an exact index match colors the row; a highlightedIndex of -1, for
                        // example, matches no row, so every row stays transparent.
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        Color.Transparent
                    }
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the name all the width the trailing label leaves, which keeps the
            // label at the right edge.
            Text(
                text = displayName(item),
                modifier = Modifier.weight(1f),
                color = if (dimmed) {
                    // Dimmed items are still drawn and still respond to clicks; only the text
                    // color changes.
                    MaterialTheme.colorScheme.onSurfaceVariant
                } else {
                    MaterialTheme.colorScheme.onSurface
                },
                style = MaterialTheme.typography.bodyMedium,
            )
            // A null label adds nothing, so the name fills the whole row.
            trailingLabel(item)?.let { trailing ->
                Text(
                    text = trailing,
                    modifier = Modifier.padding(start = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
