/*
 * Immutable snapshot of the palette's query, its visible results, and whether those results are
 * recent destinations.
 */
package com.brarivex.app.ui.palette

data class CommandPaletteUiState(
    val query: String = "",
    val results: List<PaletteDestinationUi> = emptyList(),
    val showingRecents: Boolean = true,
)
