package com.brarivex.app.ui.palette

/** A row for rendering: id, title and path only. */
data class PaletteDestinationUi(
    val id: String,
    val title: String,
    val path: String,
)
