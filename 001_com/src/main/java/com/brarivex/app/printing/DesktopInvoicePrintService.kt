package com.brarivex.app.printing

import java.awt.print.PageFormat
import java.awt.print.Paper
import java.awt.print.PrinterJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Printer via java.awt.print.PrinterJob.
 *
 * [showPrintDialog]: true → show the operating system's print dialog; false →
 * print directly on the default printer.
 * [paperSize]: the chosen paper size — applied to the print job via
 * PageFormat.
 *
 * Printing runs with withContext(IO), so it never blocks the caller's
 * thread.
 */
class DesktopInvoicePrintService(
    private val showPrintDialog: suspend () -> Boolean = { false },
    private val paperSize: suspend () -> PaperSize = { PaperSize.HALF_PAGE },
    private val printerJob: () -> PrinterJob = { PrinterJob.getPrinterJob() },
) : InvoicePrintService {

    override suspend fun print(receipt: ReceiptData): Result<Unit> = withContext(Dispatchers.IO) {
        // Both settings are read outside runCatching, so an exception thrown by either escapes as
        // an exception rather than becoming a failed Result.
        val paper = paperSize()
        val withDialog = showPrintDialog()
        // Errors from creating, configuring or running the job, such as a PrinterException, come
        // back as a failed Result.
        runCatching {
            val job = printerJob()
            job.setPrintable(InvoicePrintable(receipt), pageFormat(job, paper))
            if (withDialog) {
                // printDialog() returns false if the user cancels —
                // a cancelled job should not be treated as an error.
                if (job.printDialog()) job.print()
            } else {
                job.print()
            }
        }
    }

    private companion object {
        const val MARGIN = 10.0

        /**
         * PageFormat for the chosen paper size: width/height from PaperSize (pt),
         * landscape or portrait orientation, a margin of 10 pt (~3.5 mm).
         */
        fun pageFormat(job: PrinterJob, size: PaperSize): PageFormat =
            job.defaultPage().apply {
                // A fresh Paper replaces the default one; the imageable area loses MARGIN on each
                // side, so widthPt 300 gives a printable width of 280.
                paper = Paper().apply {
                    setSize(size.widthPt, size.heightPt)
                    setImageableArea(
                        MARGIN,
                        MARGIN,
                        size.widthPt - 2 * MARGIN,
                        size.heightPt - 2 * MARGIN,
                    )
                }
                orientation =
                    if (size.landscape) PageFormat.LANDSCAPE else PageFormat.PORTRAIT
            }
    }
}
