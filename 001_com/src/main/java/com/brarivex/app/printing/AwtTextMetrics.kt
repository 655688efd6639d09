/*
 * Measures text for layout using the metrics of the wrapped Graphics2D, built from the same cached
 * AWT fonts that AwtDocRenderer draws with.
 */
package com.brarivex.app.printing

import com.brarivex.app.printing.layout.DocFont
import com.brarivex.app.printing.layout.TextMetrics
import java.awt.FontMetrics
import java.awt.Graphics2D

/**
 * [TextMetrics] backed by Java AWT FontMetrics obtained from the given
 * Graphics2D context.
 */
class AwtTextMetrics(private val g: Graphics2D) : TextMetrics {

    /**
     * Metrics are looked up again on every call rather than stored.
     */
    private fun fm(font: DocFont): FontMetrics = g.getFontMetrics(AwtDocRenderer.awtFont(font))

    /**
     * stringWidth returns an int, so widths always come back as whole numbers.
     */
    override fun width(text: String, font: DocFont): Float =
        fm(font).stringWidth(text).toFloat()

    override fun ascent(font: DocFont): Float = fm(font).ascent.toFloat()
    override fun descent(font: DocFont): Float = fm(font).descent.toFloat()
    override fun leading(font: DocFont): Float = fm(font).leading.toFloat()
}
