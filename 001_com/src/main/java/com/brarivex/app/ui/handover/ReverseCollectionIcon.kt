/*
 * Draws a fixed 18dp undo icon tinted with the theme's error color, with no parameters to change
 * size, color or behavior.
 */
package com.brarivex.app.ui.handover

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ReverseCollectionIcon() {
    // Screen readers announce the non-null contentDescription, so this icon is not skipped by
    // accessibility services.
    Icon(
        imageVector = Icons.Default.Undo,
        contentDescription = "Reverse collection",
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.error
    )
}
