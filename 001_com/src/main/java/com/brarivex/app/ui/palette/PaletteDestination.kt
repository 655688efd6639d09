package com.brarivex.app.ui.palette

/**
 * One jumpable destination in the command palette: a top-level screen, an
 * overlay, or an in-screen workspace tab. Extra search terms that are not in
 * the title or path go in [keywords].
 */
data class PaletteDestination(
    val id: String,
    val title: String,
    val path: String,
    val target: PaletteTarget,
    val keywords: List<String> = emptyList(),
)
