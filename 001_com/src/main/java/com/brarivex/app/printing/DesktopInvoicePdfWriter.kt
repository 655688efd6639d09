package com.brarivex.app.printing

import com.brarivex.app.printing.layout.DocFont
import com.brarivex.app.printing.layout.DocFontStyle
import com.brarivex.app.printing.layout.DocOp
import com.brarivex.app.printing.layout.DocPage
import com.brarivex.app.printing.layout.InvoiceLayoutEngine
import com.brarivex.app.printing.layout.TextMetrics
import java.io.ByteArrayOutputStream
import kotlin.io.use
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts

/**
 * Desktop-side [InvoicePdfWriter]: renders an invoice to a PDF with PDFBox and the core-14
 * Helvetica fonts (no font files to bundle), drawing the [DocPage] operations produced by
 * [InvoiceLayoutEngine].
 *
 * Layout happens in canvas coordinates (origin top-left, y-down). Only here at the very end is Y
 * flipped, because that is where the page's point height is known.
 *
 * Threading: rendering runs on [Dispatchers.IO], so callers never do this work on the UI thread.
 */
class DesktopInvoicePdfWriter : InvoicePdfWriter {

    override suspend fun render(receipt: ReceiptData, paperSize: PaperSize): Result<ByteArray> =
        withContext(Dispatchers.IO) {
            // Any exception, including from showText or save, becomes a failed Result instead of
            // being thrown, and use still closes the document.
            runCatching {
                PDDocument().use { doc ->
                    val pageWidth = paperSize.surfaceWidthPt.toFloat()
                    val pageHeight = paperSize.surfaceHeightPt.toFloat()
                    // The content area is inset by MARGIN on both sides, e.g. a 200pt-wide page
                    // leaves 180pt for layout.
                    val area = InvoiceLayoutEngine.Area(
                        width = pageWidth - 2 * MARGIN,
                        height = pageHeight - 2 * MARGIN,
                    )
                    val pages = InvoiceLayoutEngine.layout(receipt, area, PdfBoxTextMetrics)
                    for (page in pages) writePage(doc, page, pageWidth, pageHeight)
                    val out = ByteArrayOutputStream()
                    // Saves inside use, before the document is closed.
                    doc.save(out)
                    out.toByteArray()
                }
            }
        }

    private fun writePage(doc: PDDocument, page: DocPage, pageWidth: Float, pageHeight: Float) {
        val mediaBox = PDRectangle(pageWidth, pageHeight)
        val pdPage = PDPage(mediaBox)
        doc.addPage(pdPage)
        PDPageContentStream(doc, pdPage).use { cs ->
            cs.setLineWidth(0.5f)
            // Only issue `cs.setLineDashPattern` when the line's dashed-ness actually changes
            // from the previous one.
            var dashOn = false
            for (op in page.ops) {
                when (op) {
                    is DocOp.Text -> {
                        cs.beginText()
                        cs.setFont(pdfFont(op.font), op.font.size)
                        // Offset by the page margin so nothing touches the page's left edge.
                        cs.newLineAtOffset(MARGIN + op.x, flipY(op.y, pageHeight))
                        cs.showText(pdfSafe(op.text))
                        cs.endText()
                    }
                    is DocOp.Line -> {
                        // A new content stream starts with a solid stroke, so dashOn starts false
                        // and the dash pattern is only set when it changes.
                        if (op.dashed != dashOn) {
                            if (op.dashed) {
                                cs.setLineDashPattern(floatArrayOf(3f, 2f), 0f)
                            } else {
                                // An empty dash array switches the stroke back to solid.
                                cs.setLineDashPattern(FloatArray(0), 0f)
                            }
                            dashOn = op.dashed
                        }
                        cs.moveTo(MARGIN + op.x1, flipY(op.y1, pageHeight))
                        cs.lineTo(MARGIN + op.x2, flipY(op.y2, pageHeight))
                        cs.stroke()
                    }
                }
            }
        }
    }

    /** Canvas y-down -> PDF y-up, applying the page's print margins. */
    private fun flipY(y: Float, pageHeight: Float): Float = pageHeight - MARGIN - y

    companion object {
        const val MARGIN = 10f

        private val helvetica = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        private val helveticaBold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)

        fun pdfFont(font: DocFont): PDType1Font =
            if (font.style == DocFontStyle.BOLD) helveticaBold else helvetica

        /**
         * PDFBox core-14 fonts use the WinAnsi encoding: showText throws on characters outside it
         * (such as the ballot-box glyphs, arrows and the ₹ sign), aborting the whole render. Keep
         * printable ASCII, transliterate a few known characters and replace the rest with '?'.
         */
        fun pdfSafe(text: String): String = buildString(text.length) {
            for (c in text) when {
                // Only printable ASCII passes through; tabs, newlines and other control characters
                // become '?'.
                c.code in 0x20..0x7E -> append(c)
                c == '☑' -> append("[X]")
                c == '☐' -> append("[ ]")
                c == '→' -> append("->")
                c == '·' -> append('-')
                c == '₹' -> append("Rs.")
                else -> append('?')
            }
        }
    }

    /**
     * Font metrics backed by PDFBox's standard Helvetica. Measured at `font.size` (not a fixed 1pt)
     * so proportional/wrap widths honor the requested size.
     */
    private object PdfBoxTextMetrics : TextMetrics {
        override fun width(text: String, font: DocFont): Float =
            pdfFont(font).getStringWidth(pdfSafe(text)) / 1000f * font.size
        override fun ascent(font: DocFont): Float =
            pdfFont(font).fontDescriptor.ascent / 1000f * font.size
        override fun descent(font: DocFont): Float =
            abs(pdfFont(font).fontDescriptor.descent) / 1000f * font.size
        /**
         * Extra line gap is 12% of the size, e.g. 1.2pt for a 10pt font.
         */
        override fun leading(font: DocFont): Float = font.size * 0.12f
    }

}
