package com.brarivex.app.printing

import androidx.compose.runtime.internal.StabilityInferred
import java.awt.print.PageFormat
import java.awt.print.Paper
import java.awt.print.Printable
import java.awt.print.PrinterJob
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
