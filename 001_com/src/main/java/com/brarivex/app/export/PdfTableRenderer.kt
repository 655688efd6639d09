/*
 * Draws a table into a PDFBox document as landscape A4 pages: a title on the first page, a blue
 * header row repeated at the top of every page, then striped data rows with grey borders. render
 * opens the first page, then walks the rows and starts a new page whenever the next row would
 * cross the bottom margin. openPage and render share the yPos cursor: openPage sets it just below
 * the header, and render lowers it by one row height per row. All columns get equal widths, and
 * each cell's text is reduced to printable ASCII and then trimmed to fit its column.
 */
package com.brarivex.app.export

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts

internal class PdfTableRenderer(
    private val doc: PDDocument,
    private val title: String,
    private val headers: List<String>,
    private val rows: List<List<String>>,
) {
    // Landscape A4
    private val pgW = PDRectangle.A4.height   // 841.89 pt
    private val pgH = PDRectangle.A4.width    // 595.28 pt

    private val margin   = 40f
    private val tableW   = pgW - margin * 2
    /**
     * Held at least 1 so colW never divides by zero; with no headers, only the first cell of each
     * row is drawn, across the full table width.
     */
    private val colCount = headers.size.coerceAtLeast(1)
    /**
     * With 5 headers, tableW = 841.89 - 80 = 761.89 and each column is about 152.38 pt wide.
     */
    private val colW     = tableW / colCount
    private val dataH    = 16f
    private val headerH  = 21f
    private val titleH   = 34f
    private val titleSz  = 13f
    private val headerSz = 8.5f
    private val dataSz   = 7.5f
    private val pad      = 4f

    private val bold    = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
    private val regular = PDType1Font(Standard14Fonts.FontName.HELVETICA)

    /**
     * Top edge of the next data row, in points up from the page bottom.
     */
    private var yPos = 0f

    fun render() {
        var cs = openPage(withTitle = true)

        // On page one, yPos starts at 555.28 - 34 - 21 = 500.28, so 28 rows fit before yPos - 16
        // drops below 40; later pages start at 534.28 and hold 30 rows. The row index runs across
        // pages, so striping continues unbroken.
        rows.forEachIndexed { idx, row ->
            if (yPos - dataH < margin) {
                // The current page's stream is closed before the next page's stream is opened, so
                // each page's drawing is finished first.
                cs.close()
                cs = openPage(withTitle = false)
            }
            drawDataRow(cs, row, idx, yPos)
            yPos -= dataH
        }

        // Only the last page's stream is closed here; saving and closing doc is left to the
        // caller.
        cs.close()
    }

    // ── Page opening ──────────────────────────────────────────────────────────

    private fun openPage(withTitle: Boolean): PDPageContentStream {
        val page = PDPage(PDRectangle(pgW, pgH))
        doc.addPage(page)
        val cs = PDPageContentStream(doc, page)
        // y is the top of the next band to draw, starting one margin below the page top.
        var y = pgH - margin

        if (withTitle) {
            cs.beginText()
            cs.setNonStrokingColor(0.15f, 0.15f, 0.15f)
            cs.setFont(bold, titleSz)
            cs.newLineAtOffset(margin, y - titleSz)
            cs.showText(pdfSafe(title))
            cs.endText()
            // titleH (34) is larger than titleSz (13), which leaves a gap between the title and
            // the header.
            y -= titleH
        }

        // Header background (blue)
        cs.setNonStrokingColor(0.22f, 0.47f, 0.82f)
        // PDF coordinates grow upward, so the rectangle's lower-left corner is at y - headerH.
        cs.addRect(margin, y - headerH, tableW, headerH)
        cs.fill()

        // Header text (white)
        cs.setNonStrokingColor(1f, 1f, 1f)
        headers.forEachIndexed { i, h ->
            cs.beginText()
            cs.setFont(bold, headerSz)
            // The baseline sits (21 - 8.5) / 2 = 6.25 pt above the header bottom, roughly centring
            // the text vertically.
            cs.newLineAtOffset(margin + i * colW + pad, y - headerH + (headerH - headerSz) / 2)
            cs.showText(fitText(pdfSafe(h), colW - pad * 2, bold, headerSz))
            cs.endText()
        }

        // Header border (dark grey)
        cs.setStrokingColor(0.3f, 0.3f, 0.3f)
        cs.setLineWidth(0.6f)
        cs.addRect(margin, y - headerH, tableW, headerH)
        cs.stroke()
        drawColDividers(cs, y, headerH, 0.4f, 0.3f, 0.3f, 0.3f)

        // The header bottom becomes the top of the first data row.
        yPos = y - headerH
        return cs
    }

    // ── Data rows ─────────────────────────────────────────────────────────────

    private fun drawDataRow(cs: PDPageContentStream, row: List<String>, rowIdx: Int, y: Float) {
        // Alternating stripe
        if (rowIdx % 2 == 1) {
            // The fill is painted before the borders and text so they draw on top of it.
            cs.setNonStrokingColor(0.94f, 0.97f, 1f)
            cs.addRect(margin, y - dataH, tableW, dataH)
            cs.fill()
        }

        // Left / right borders (vertical cell edges)
        cs.setStrokingColor(0.65f, 0.65f, 0.65f)
        cs.setLineWidth(0.5f)
        cs.moveTo(margin, y - dataH); cs.lineTo(margin, y); cs.stroke()
        cs.moveTo(margin + tableW, y - dataH); cs.lineTo(margin + tableW, y); cs.stroke()

        // Bottom border
        cs.setStrokingColor(0.75f, 0.75f, 0.75f)
        cs.setLineWidth(0.4f)
        cs.moveTo(margin, y - dataH); cs.lineTo(margin + tableW, y - dataH); cs.stroke()

        // Column dividers
        drawColDividers(cs, y, dataH, 0.4f, 0.85f, 0.85f, 0.85f)

        // Cell text
        cs.setNonStrokingColor(0.1f, 0.1f, 0.1f)
        row.forEachIndexed { i, cell ->
            if (i < colCount) {
                cs.beginText()
                cs.setFont(regular, dataSz)
                cs.newLineAtOffset(
                    margin + i * colW + pad,
                    y - dataH + (dataH - dataSz) / 2
                )
                cs.showText(fitText(pdfSafe(cell), colW - pad * 2, regular, dataSz))
                cs.endText()
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun drawColDividers(
        cs: PDPageContentStream, y: Float, h: Float,
        lw: Float, r: Float, g: Float, b: Float,
    ) {
        cs.setStrokingColor(r, g, b)
        cs.setLineWidth(lw)
        // Only the colCount - 1 inner lines are drawn; the outer edges are drawn by the callers.
        for (i in 1 until colCount) {
            val x = margin + i * colW
            cs.moveTo(x, y - h); cs.lineTo(x, y); cs.stroke()
        }
    }

    /** Truncate string so it fits within [maxW] points at the given font/size. */
    private fun fitText(text: String, maxW: Float, font: PDType1Font, size: Float): String {
        if (text.isEmpty()) return ""
        return try {
            var s = text
            // getStringWidth measures in units of 1/1000 em, so dividing by 1000 and multiplying
            // by size gives points; one character is removed per pass until the text fits.
            while (s.isNotEmpty() && font.getStringWidth(s) / 1000f * size > maxW) {
                s = s.dropLast(1)
            }
            s
        } catch (_: Exception) {
            // Assumes an average glyph width of 0.55 × size: for maxW 144 and size 7.5, 144 /
            // 4.125 = 34.9, which keeps 34 characters.
            text.take((maxW / (size * 0.55f)).toInt().coerceAtLeast(0))
        }
    }

    /**
     * Replace any character outside printable ASCII with '?' so that
     * showText() with the standard Helvetica font never throws.
     */
    private fun pdfSafe(text: String): String = text.map { c ->
        if (c.code in 0x20..0x7E) c else '?'
    }.joinToString("")
}
