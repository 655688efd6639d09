/*
 * Places a popup gapPx to the right of its anchor, flips it to the left when it would overflow the
 * window, centers it vertically, then clamps both axes inside the window.
 */
package com.brarivex.app.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

class SidebarTooltipPositionProvider(
    private val gapPx: Int
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        var x = anchorBounds.right + gapPx
        // Flip to the left of the anchor when there is no room on the right
        if (x + popupContentSize.width > windowSize.width) {
            x = anchorBounds.left - gapPx - popupContentSize.width
        }
        // The upper bound floors at 0, so a popup wider than the window sits at x 0.
        x = x.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))

        // Anchor top 100, height 40, popup height 20 gives y = 100 + 10 = 110.
        var y = anchorBounds.top + (anchorBounds.height - popupContentSize.height) / 2
        y = y.coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0))

        return IntOffset(x, y)
    }
}
