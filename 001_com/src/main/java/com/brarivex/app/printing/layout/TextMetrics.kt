package com.brarivex.app.printing.layout

// Glyph metrics used by the layout engine.
interface TextMetrics {
    /** Width of [text] set in [font]. */
    fun width(text: String, font: DocFont): Float

    /** Distance from the top of a text band to its baseline. */
    fun ascent(font: DocFont): Float

    /** Distance from the baseline to the bottom of the text band. */
    fun descent(font: DocFont): Float

    /** Additional leading below the descent. */
    fun leading(font: DocFont): Float

    /** Vertical advance consumed by one text band. */
    fun height(font: DocFont): Float = ascent(font) + descent(font) + leading(font)
}
