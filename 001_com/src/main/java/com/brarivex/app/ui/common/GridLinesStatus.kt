package com.brarivex.app.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Counts the grid lines above and below what is laid out in the list's viewport.
 * Lines lying wholly inside the viewport count as shown; if none does, any laid-out line
 * counts. When only items past the grid lines are laid out, every line is above.
 */
internal fun hiddenLines(
    lineCount: Int,
    visible: List<VisibleLine>,
    viewportStart: Int,
    viewportEnd: Int,
): HiddenLines {
    // Items at or past lineCount are not grid lines, so they are ignored when counting.
    val drawn = visible.filter { it.index < lineCount }
    if (drawn.isEmpty()) {
        // Nothing laid out means nothing to report. Only later items being laid out means the grid
        // has scrolled wholly out above.
        return if (visible.isEmpty()) HiddenLines(above = 0, below = 0)
        else HiddenLines(above = lineCount, below = 0)
    }
    // Only lines fully inside the viewport count, so a line cut by an edge is reported as hidden.
    val whole = drawn.filter { it.offset >= viewportStart && it.offset + it.size <= viewportEnd }
    // A line taller than the viewport is never whole, so fall back to any laid-out line rather
    // than finding none.
    val lines = whole.ifEmpty { drawn }
    val first = lines.minOf { it.index }
    val last = lines.maxOf { it.index }
    return HiddenLines(above = first, below = lineCount - 1 - last)
}

internal fun itemCountLabel(count: Int): String =
    if (count == 1) "1 item" else "$count items"

internal fun hiddenAboveLabel(count: Int): String =
    if (count == 1) "↑ 1 more line above" else "↑ $count more lines above"

internal fun hiddenBelowLabel(count: Int): String =
    if (count == 1) "1 more line below ↓" else "$count more lines below ↓"

/**
 * The status strip above the grid: the item count, plus a hint at each edge when grid lines
 * are cut off by the viewport's top or bottom. Each hint scrolls one page toward what it
 * names.
 *
 * The line counts are derived from [listState]'s layout, so scrolling recomposes this only
 * when the counts change.
 */
@Composable
fun GridLinesStatus(
    listState: LazyListState,
    lineCount: Int,
    itemCount: Int,
    modifier: Modifier = Modifier,
) {
    val hidden by remember(listState, lineCount) {
        derivedStateOf {
            val info = listState.layoutInfo
            hiddenLines(
                lineCount,
                info.visibleItemsInfo.map { VisibleLine(it.index, it.offset, it.size) },
                info.viewportStartOffset,
                info.viewportEndOffset,
            )
        }
    }
    val scope = rememberCoroutineScope()
    Column(modifier = modifier) {
        Text(
            text = itemCountLabel(itemCount),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (hidden.above > 0) {
            val aboveLabel = hiddenAboveLabel(hidden.above)
            // Remembered so the click handler keeps its identity while the counts recompose.
            val scrollUp = remember(scope, listState) { { scrollPage(scope, listState, -1) } }
            HiddenLinesCue(aboveLabel, scrollUp)
        }
        if (hidden.below > 0) {
            val belowLabel = hiddenBelowLabel(hidden.below)
            val scrollDown = remember(scope, listState) { { scrollPage(scope, listState, 1) } }
            HiddenLinesCue(belowLabel, scrollDown)
        }
    }
}

/** One edge hint: clickable text that never takes focus. */
@Composable
private fun HiddenLinesCue(label: String, onClick: () -> Unit) {
    Text(
        text = label,
        modifier = Modifier
            // Clickable without taking focus.
            .focusProperties { canFocus = false }
            .clickable(onClick = onClick),
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.primary,
    )
}

/** Scrolls toward [direction] (-1 up, 1 down) by 80 % of the viewport. */
private fun scrollPage(scope: CoroutineScope, listState: LazyListState, direction: Int) {
    scope.launch {
        // Read at click time so the page height matches the current viewport.
        val viewport = listState.layoutInfo
        val pageHeight = viewport.viewportEndOffset - viewport.viewportStartOffset
        // A 1000 px viewport scrolls 800 px, leaving 200 px of the previous view on screen.
        listState.animateScrollBy(direction * pageHeight * 0.8f)
    }
}
