package com.brarivex.app.printing

import com.brarivex.app.printing.layout.DocPage
import com.brarivex.app.printing.layout.InvoiceLayoutEngine
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.print.PageFormat
import java.awt.print.Printable

/**
 * A multi-page [Printable] that paints the shared layout engine's pages into a `PrinterJob`.
 *
 * The layout is run against the page's imageable area and cached, so later [print] calls for the
 * same area just index the cached pages.
 *
 * Geometry lives only in [InvoiceLayoutEngine]; this only translates to the imageable origin and
 * asks the renderer to draw the page.
 */
class InvoicePrintable(private val receipt: ReceiptData) : Printable {

    /**
     * Starts null, so the first pages() call always runs the layout.
     */
    private var cachedArea: InvoiceLayoutEngine.Area? = null
    private var cachedPages: List<DocPage> = emptyList()

    private fun pages(g: Graphics2D, format: PageFormat): List<DocPage> {
        val area = InvoiceLayoutEngine.Area(
            format.imageableWidth.toFloat(),
            format.imageableHeight.toFloat(),
        )
        // Re-layout only when the page geometry changed.
        if (area != cachedArea) {
            // The cache is keyed only on the area because the receipt is fixed for this instance.
            cachedPages = InvoiceLayoutEngine.layout(receipt, area, AwtTextMetrics(g))
            cachedArea = area
        }
        return cachedPages
    }

    override fun print(graphics: Graphics, pageFormat: PageFormat, pageIndex: Int): Int {
        val g = graphics as Graphics2D
        // The renderer is prepared before layout, so AwtTextMetrics measures with the same
        // settings used for drawing.
        AwtDocRenderer.prepare(g)
        val pages = pages(g, pageFormat)
        // PrinterJob keeps asking for higher indices until NO_SUCH_PAGE, and that return ends the
        // job.
        if (pageIndex >= pages.size) return Printable.NO_SUCH_PAGE
        // Layout coordinates are relative to the imageable area, so the origin moves there before
        // drawing.
        g.translate(pageFormat.imageableX, pageFormat.imageableY)
        AwtDocRenderer.draw(g, pages[pageIndex])
        return Printable.PAGE_EXISTS
    }
}
