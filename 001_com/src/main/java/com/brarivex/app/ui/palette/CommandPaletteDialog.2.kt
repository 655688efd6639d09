package com.brarivex.app.ui.palette

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Placeholder text for the palette's search field. */
internal val hintContent: @Composable () -> Unit = {
    Text("Go to a screen, report or setting…")
}
