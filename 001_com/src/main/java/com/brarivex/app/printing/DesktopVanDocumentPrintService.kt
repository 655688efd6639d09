package com.brarivex.app.printing

import java.awt.BasicStroke
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.print.PageFormat
import java.awt.print.Paper
import java.awt.print.Printable
import java.awt.print.PrinterJob
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Desktop (JVM) van-document printing via the OS print dialog. */
class DesktopVanDocumentPrintService(
    /** Decides whether the OS print dialog is shown before printing; false prints without it. */
    private val showPrintDialog: suspend () -> Boolean = { false },
    private val printerJob: () -> PrinterJob = PrinterJob::getPrinterJob,
) : VanDocumentPrintService {

    override suspend fun printLoadingSheet(data: VanLoadingSheetData): Result<Unit> =
        printJob(LoadingSheetPrintable(data)) { job -> job.a5Portrait() }

    override suspend fun printDeliveryNotes(data: VanLoadingSheetData): Result<Unit> =
        printJob(DeliveryNotePrintable(data)) { job -> job.a5Portrait() }

    private suspend fun printJob(
        printable: Printable,
        pageFormat: (PrinterJob) -> PageFormat,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Any failure, such as no printer being available, comes back as a failed Result
            // rather than a throw.
            runCatching {
                val job = printerJob()
                job.setPrintable(printable, pageFormat(job))
                // With the dialog, the user's answer decides whether anything is printed;
                // without it, the job prints straight away.
                if (showPrintDialog()) {
                    // A cancelled dialog returns false, so nothing prints and the Result is still
                    // a success.
                    if (job.printDialog()) job.print()
                } else {
                    job.print()
                }
            }
        }

    /** A5 page (420 × 595 pt) in portrait orientation with a small margin inside. */
    private fun PrinterJob.a5Portrait(): PageFormat = pageFormat(420.0, 595.0)

    /** Portrait page of the given size in points, with [MARGIN] on every side. */
    private fun PrinterJob.pageFormat(widthPt: Double, heightPt: Double): PageFormat {
        val defaultFormat = defaultPage()
        val paper =
            Paper().apply {
                setSize(widthPt, heightPt)
                // For A5 with a 10 pt margin, the printable area is 400 × 575 pt, starting at (10,
                // 10).
                setImageableArea(MARGIN, MARGIN, widthPt - 2 * MARGIN, heightPt - 2 * MARGIN)
            }
        return defaultFormat.apply {
            setPaper(paper)
            orientation = PageFormat.PORTRAIT
        }
    }

    private companion object {
        const val MARGIN = 10.0
    }
}

// Shared drawing helpers and layout constants for the printed van documents.

internal const val PAGE_MARKER_GAP = 18.0      // pt between the content end and the page marker
internal const val CUT_GAP = 16.0             // pt between the page box end and the cut line
private const val PAGE_MARKER_OFFSET = 8.0    // pt below the content area for the marker
private const val HEADER_BOTTOM = 70.0        // pt where the body starts on page 1

private val TITLE_FONT = Font(Font.SANS_SERIF, Font.BOLD, 13)
internal val HEAD_FONT = Font(Font.SANS_SERIF, Font.BOLD, 8)
internal val BODY_FONT = Font(Font.SANS_SERIF, Font.PLAIN, 8)
internal val SMALL_FONT = Font(Font.SANS_SERIF, Font.PLAIN, 7)

/** Relative column positions on the loading sheet. */
internal const val LOAD_NAME_W = 0.46          // item name column width
internal const val LOAD_BATCH_X = 0.47         // batch column x
internal const val LOAD_BATCH_W = 0.12
internal const val LOAD_QTY_RIGHT = 0.90       // qty column right edge
internal const val LOAD_BILL_X = 0.70          // bill-no column x
internal const val LOAD_BILL_W = 0.17
internal const val LOAD_ROW_H = 11.0           // pt per item row
internal const val LOAD_SECONDARY_H = 10.0     // pt per secondary row
internal const val LOAD_CONTENT_TOP = 86.0     // pt where the loaded-items table starts

/** Relative column positions on the delivery-note sheet. */
internal const val NOTE_ITEM_W = 0.34
internal const val NOTE_BATCH_X = 0.36
internal const val NOTE_BATCH_W = 0.11
internal const val NOTE_SENT_RIGHT = 0.78      // "sent qty" column right edge
internal const val NOTE_RECEIVED_X = 0.81
internal const val NOTE_RECEIVED_RIGHT = 0.99
internal const val NOTE_LINE_H = 13.0          // pt per numbered line
internal const val NOTE_LINES_TOP = 112.0      // pt where the numbered lines start (page 1)
internal const val NOTE_SIGN_OFF_H = 76.0      // pt reserved for the sign-off on the last page

/** Dashed "cut here" guideline. */
internal fun Graphics2D.cutLine(sheet: Sheet, y: Double) {
    // The dashed stroke is restored afterwards so later lines stay solid.
    val saved = stroke
    stroke = BasicStroke(
        0.4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
        floatArrayOf(4f, 4f), 0f,
    )
    drawLine(0, y.toInt(), sheet.width.toInt(), y.toInt())
    stroke = saved
    // Leaves SMALL_FONT set, so callers set their own font before drawing again.
    font = SMALL_FONT
    val label = "cut here"
    val w = fontMetrics.stringWidth(label)
    // The label is centred, with its baseline 3 pt above the line.
    drawString(label, ((sheet.width - w) / 2).toFloat(), (y - 3).toFloat())
}

internal fun Graphics2D.prepare() {
    setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    stroke = BasicStroke(0.4f)
}

/** Draws [text]; with a [width], characters are dropped from the end until it fits. */
internal fun Graphics2D.text(text: String, x: Double, y: Double, width: Double? = null) {
    if (width == null) {
        drawString(text, x.toFloat(), y.toFloat())
        return
    }
    var t = text
    // Shortens one character at a time until the text fits; if nothing fits, an empty string is
    // drawn.
    while (t.isNotEmpty() && fontMetrics.stringWidth(t) > width) t = t.dropLast(1)
    drawString(t, x.toFloat(), y.toFloat())
}

internal fun Graphics2D.rightText(text: String, rightEdge: Double, y: Double) {
    // Measures with the current font, so the font must be set before calling.
    val w = fontMetrics.stringWidth(text)
    drawString(text, (rightEdge - w).toFloat(), y.toFloat())
}

internal fun Graphics2D.rule(y: Double, sheet: Sheet) =
    drawLine(0, y.toInt(), sheet.width.toInt(), y.toInt())

/**
 * Locale.ROOT keeps a dot as the decimal separator whatever the default locale; 1234.5 gives
 * "₹1234.50", without grouping.
 */
internal fun money(amount: Double): String = "₹" + "%.2f".format(Locale.ROOT, amount)

/** Page marker, right-aligned below the content area. */
internal fun Graphics2D.pageMarker(text: String, sheet: Sheet) {
    font = SMALL_FONT
    // The marker's baseline sits 8 pt below the content bottom.
    rightText(text, sheet.width, sheet.contentBottom + PAGE_MARKER_OFFSET)
}

/** Company + sheet-type header; returns the y where the body starts (page 1). */
internal fun Graphics2D.drawHeader(
    data: VanLoadingSheetData,
    title: String,
    subtitle: String,
    sheet: Sheet,
): Double {
    font = TITLE_FONT
    val tw = fontMetrics.stringWidth(title)
    text(title, (sheet.width - tw) / 2, 14.0)
    font = HEAD_FONT
    // Left-hand company lines are truncated to a width; the right-aligned lines are not.
    text(data.companyName, 0.0, 29.0, sheet.x(0.5))
    font = SMALL_FONT
    text(data.companyAddress, 0.0, 38.0, sheet.x(0.5))
    // A blank phone leaves the 46 pt line empty rather than moving the lines up.
    if (data.companyPhone.isNotBlank()) text("Ph: ${data.companyPhone}", 0.0, 46.0, sheet.x(0.5))
    font = BODY_FONT
    rightText(subtitle, sheet.width, 29.0)
    rightText("Vehicle: ${data.vehicleLabel}", sheet.width, 38.0)
    rightText("Driver: ${data.driverName}", sheet.width, 46.0)
    // A missing route prints as a dash.
    rightText("Route: ${data.routeName ?: "—"}   ${data.dispatchedAt}", sheet.width, 55.0)
    rule(60.0, sheet)
    // A fixed value, independent of which lines were drawn; it sits 10 pt below the rule at 60.
    return HEADER_BOTTOM
}

/** Label for the delivery-note tag line: redelivery attempt or part load, else null. */
fun VanDropData.redeliveryTag(): String? =
    if (attemptNumber > 1) "Redelivery (attempt $attemptNumber)"
    else if (isPartial) "Part load"
    else null
