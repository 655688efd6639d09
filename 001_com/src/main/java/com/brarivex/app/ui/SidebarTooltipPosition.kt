package com.brarivex.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Positions sidebar tooltips to the right of the anchor (nav item), centered vertically.
 */
@Composable
fun rememberSidebarTooltipPositionProvider(): PopupPositionProvider {
    val density = LocalDensity.current
    val gapPx = with(density) { 8.dp.roundToPx() }
    // Keyed on the pixel gap so a density change builds a new provider; otherwise the same
    // instance is reused.
    return remember(gapPx) { SidebarTooltipPositionProvider(gapPx) }
}
