package com.brarivex.app.ui.stockadjustment

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Small check mark icon used on the stock adjustment screen. */
internal val checkIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Check,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

/** Label for the notes field on the stock adjustment screen. */
internal val notesLabel: @Composable () -> Unit = {
    Text(text = "Notes")
}
