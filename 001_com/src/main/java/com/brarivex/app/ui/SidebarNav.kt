package com.brarivex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brarivex.app.ui.common.HiddenLines
import com.brarivex.app.ui.common.VisibleLine
import com.brarivex.app.ui.common.hiddenLines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The scrollable part of the sidebar: every [DesktopScreen] except
 * `SETTINGS` and `SYNC`.
 */
val SIDEBAR_NAV_SCREENS: List<DesktopScreen> = DesktopScreen.entries
    .filter { it != DesktopScreen.SETTINGS && it != DesktopScreen.SYNC }

/**
 * Labels for the cues telling how many rows are hidden above or below the
 * viewport; the collapsed form drops the word "more".
 */
fun sidebarHiddenAboveLabel(count: Int, collapsed: Boolean): String =
    if (collapsed) "↑$count" else "↑ $count more"

fun sidebarHiddenBelowLabel(count: Int, collapsed: Boolean): String =
    if (collapsed) "↓$count" else "↓ $count more"

/**
 * Cues placed at the top centre and the bottom centre of the box, showing how
 * many rows are scrolled out of view. Clicking a cue scrolls by most of a page
 * in its direction.
 */
@Composable
fun BoxScope.SidebarScrollCue(
    scroll: ScrollState,
    rows: Map<Int, VisibleLine>,
    rowCount: Int,
    viewportHeight: Int,
    collapsed: Boolean,
) {
    // Nothing is counted until the viewport is measured and every row has been placed.
    val hidden by remember(scroll, rows, rowCount, viewportHeight) {
        // Reading scroll.value inside derivedStateOf makes the counts follow scrolling. Row
        // offsets are content positions, and subtracting the scroll turns them into viewport
        // positions checked against 0..viewportHeight: offset 500 at scroll 300 becomes 200.
        derivedStateOf {
            when {
                viewportHeight == 0 -> HiddenLines(0, 0)
                rows.values.size < rowCount -> HiddenLines(0, 0)
                else -> hiddenLines(
                    rowCount,
                    rows.values.map { it.copy(offset = it.offset - scroll.value) },
                    0,
                    viewportHeight,
                )
            }
        }
    }
    val scope = rememberCoroutineScope()
    // Each cue fades from this colour at its outer edge to transparent toward the rows, so the
    // rows stay visible beneath it.
    val fade = MaterialTheme.colorScheme.surfaceVariant

    // A cue appears only while at least one row is hidden on its side.
    if (hidden.above > 0) {
        ScrollCueText(
            text = sidebarHiddenAboveLabel(hidden.above, collapsed),
            brush = Brush.verticalGradient(listOf(fade, fade.copy(alpha = 0f))),
            modifier = Modifier.align(Alignment.TopCenter),
            onClick = { scrollPage(scope, scroll, viewportHeight, -1) },
        )
    }
    if (hidden.below > 0) {
        ScrollCueText(
            text = sidebarHiddenBelowLabel(hidden.below, collapsed),
            brush = Brush.verticalGradient(listOf(fade.copy(alpha = 0f), fade)),
            modifier = Modifier.align(Alignment.BottomCenter),
            onClick = { scrollPage(scope, scroll, viewportHeight, 1) },
        )
    }
}

@Composable
private fun ScrollCueText(
    text: String,
    brush: Brush,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val typography = MaterialTheme.typography
    val primary = MaterialTheme.colorScheme.primary
    Text(
        text = text,
        // The cue is clickable but never takes keyboard focus.
        modifier = modifier
            .fillMaxWidth()
            .background(brush)
            .focusProperties { canFocus = false }
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        color = primary,
        style = typography.labelMedium,
        textAlign = TextAlign.Center,
    )
}

// Scrolls by 80% of the viewport height in the given direction.
private fun scrollPage(
    scope: CoroutineScope,
    scroll: ScrollState,
    viewportHeight: Int,
    direction: Int,
) {
    // A 400 px viewport moves 320 px per click, and a negative direction scrolls up. The animation
    // runs in the scope from rememberCoroutineScope, so it stops when the cue leaves the
    // composition.
    scope.launch { scroll.animateScrollBy(direction * viewportHeight * 0.8f) }
}
