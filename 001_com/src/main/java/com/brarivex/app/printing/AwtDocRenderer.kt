package com.brarivex.app.printing

import com.brarivex.app.printing.layout.DocFont
import com.brarivex.app.printing.layout.DocFontStyle
import com.brarivex.app.printing.layout.DocOp
import com.brarivex.app.printing.layout.DocPage
import java.awt.BasicStroke
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints

/**
 * Paints a DocOp page stream onto a Graphics2D canvas using AWT Font +
 * Graphics2D.drawString.
 *
 * The caller owns the Graphics2D clip/transform; draw only sets the font
 * and stroke, restoring the stroke afterwards.
 */
object AwtDocRenderer {

    /**
     * Shared with AwtTextMetrics so measured and painted text use the same Font instance per
     * DocFont.
     */
    private val fontCache = mutableMapOf<DocFont, Font>()

    fun awtFont(font: DocFont): Font = fontCache.getOrPut(font) {
        val style = if (font.style == DocFontStyle.BOLD) Font.BOLD else Font.PLAIN
        // The Font constructor takes only an integer size, so it is built at size 1 and then
        // derived to the float size, which keeps sizes such as 9.5.
        Font(Font.SANS_SERIF, style, 1).deriveFont(font.size)
    }

    private val solidStroke = BasicStroke(0.5f)
    /**
     * Dashes are 3 units on and 2 off, at the same 0.5 width as the solid line.
     */
    private val dashedStroke = BasicStroke(
        0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
        0f, floatArrayOf(3f, 2f), 0f,
    )

    /** Apply text antialiasing to [g]. */
    fun prepare(g: Graphics2D) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    }

    /** Render all ops for a single logical page onto [g]. */
    fun draw(g: Graphics2D, page: DocPage) {
        val savedStroke = g.stroke
        page.ops.forEach { op ->
            when (op) {
                is DocOp.Text -> {
                    g.font = awtFont(op.font)
                    g.drawString(op.text, op.x, op.y)
                }
                is DocOp.Line -> {
                    g.stroke = if (op.dashed) dashedStroke else solidStroke
                    // Coordinates are truncated toward zero (10.9 becomes 10), while text keeps
                    // float positions.
                    g.drawLine(op.x1.toInt(), op.y1.toInt(), op.x2.toInt(), op.y2.toInt())
                }
            }
        }
        // The font is left as the last text op set it.
        g.stroke = savedStroke
    }
}
