package com.brarivex.app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Gap between chips and between wrapped chip rows. */
val CHIP_GAP = 8.dp

/**
 * Wrapping row for chip clusters. The minimum interactive component size is
 * set to unspecified inside it, so chips take their content height instead of
 * being padded out to the minimum touch target.
 */
@Composable
fun ChipFlowRow(
    modifier: Modifier = Modifier,
    content: @Composable FlowRowScope.() -> Unit,
) = CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
    // The same gap on both axes spaces wrapped rows like chips within a row. Vertical centering
    // lines up chips of unequal height now that none is padded to the touch target.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(CHIP_GAP),
        verticalArrangement = Arrangement.spacedBy(CHIP_GAP),
        itemVerticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
