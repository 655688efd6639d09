package com.brarivex.app.printing.layout

// One page under construction: a text cursor plus layout helpers,
// recording DocOps instead of drawing.
internal class PageBuilder(val width: Float, val metrics: TextMetrics, val collecting: Boolean = true) {
    /**
     * The cursor only moves in solidLine and dashedLine; the other helpers take y explicitly or
     * leave it.
     */
    var y = 0f
    private val ops = mutableListOf<DocOp>()

    /**
     * Returns a copy, so ops recorded afterwards do not appear in it.
     */
    fun ops(): List<DocOp> = ops.toList()

    fun x(fraction: Float): Float = width * fraction

    fun drawText(text: String, x: Float, y: Float, font: DocFont) {
        // With collecting false nothing is recorded but y still advances, so a pass can measure
        // height alone. Empty strings are never recorded.
        if (collecting && text.isNotEmpty()) ops += DocOp.Text(text, x, y, font)
    }

    fun col(text: String, fraction: Float, font: DocFont = FONT_TBL_BODY) =
        drawText(text, x(fraction), y, font)

    fun rightEdge(text: String, font: DocFont) =
        drawText(text, width - metrics.width(text, font), y, font)

    fun rightTo(text: String, rightEdge: Float, y: Float, font: DocFont) =
        drawText(text, rightEdge - metrics.width(text, font), y, font)

    fun solidLine() {
        if (collecting) ops += DocOp.Line(0f, y, width, y)
        // A solid rule consumes 4 units of height, and a dashed one 3.
        y += 4f
    }

    fun dashedLine() {
        if (collecting) ops += DocOp.Line(0f, y, width, y, dashed = true)
        y += 3f
    }

    fun vLine(x: Float, top: Float, bottom: Float) {
        if (collecting) ops += DocOp.Line(x, top, x, bottom)
    }

    fun hLine(left: Float, right: Float, y: Float) {
        if (collecting) ops += DocOp.Line(left, y, right, y)
    }

    // Draws text whose TOP is at [startY]; returns the y just below the line.
    fun line(text: String, x: Float, startY: Float, font: DocFont): Float {
        // Text ops take a baseline y, so ascent is added to the band top.
        drawText(text, x, startY + metrics.ascent(font), font)
        return startY + metrics.height(font)
    }

    // Shortens text and appends an ellipsis until it fits into maxWidth.
    fun truncate(text: String, maxWidth: Float, font: DocFont): String {
        if (metrics.width(text, font) <= maxWidth) return text
        val ellipsis = "..."
        val ellipsisWidth = metrics.width(ellipsis, font)
        var s = text
        // The loop stops at an empty string; if even "..." exceeds maxWidth, only "..." is
        // returned.
        while (s.isNotEmpty() && metrics.width(s, font) + ellipsisWidth > maxWidth) {
            s = s.dropLast(1)
        }
        return s + ellipsis
    }
}
