package com.brarivex.app.export

import com.brarivex.app.bookexport.BookCell
import com.brarivex.app.bookexport.BookSheet
import com.brarivex.app.bookexport.BookWorkbook
import java.io.File
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.streaming.SXSSFWorkbook

/**
 * Streams the workbook's sheets straight to an .xlsx file.
 *
 * Rows go to disk as they are written and only a fixed window stays in memory.
 * The workbook is written to a partial file first and moved to the destination
 * only once it is complete.
 */
class DesktopBookExportWriter internal constructor(
    private val picker: SaveFilePicker,
    private val zone: ZoneId,
    private val maxDataRows: Int,
) : BookExportWriter {

    /** Uses the Swing picker, the system time zone and Excel's row limit. */
    constructor() : this(SwingSaveFilePicker, ZoneId.systemDefault(), EXCEL_MAX_DATA_ROWS)

    override suspend fun chooseDestination(suggestedFileName: String): String? {
        val file = picker.pick(
            dialogTitle = "Export all data",
            defaultFileName = "$suggestedFileName.xlsx",
            filterDescription = "Excel Files (*.xlsx)",
            ext = "xlsx",
        ) ?: return null
        // The picker may return a name without the extension: "books" becomes "books.xlsx", while
        // "Books.XLSX" is kept as is.
        return if (file.name.endsWith(".xlsx", ignoreCase = true)) file.absolutePath
        else "${file.absolutePath}.xlsx"
    }

    override suspend fun write(path: String, workbook: BookWorkbook): Result<String> =
        withContext(Dispatchers.IO) {
            // Any exception, including a failed check, becomes Result.failure instead of escaping.
            runCatching { writeTo(File(path), workbook) }
        }

    internal fun writeTo(file: File, workbook: BookWorkbook): String {
        val wb = SXSSFWorkbook(ROW_WINDOW)
        try {
            val styles = Styles(wb)
            workbook.sheets.forEach { sheet ->
                val parts = if (sheet.rows.isEmpty()) listOf(sheet.rows)
                else sheet.rows.chunked(maxDataRows)
                parts.forEachIndexed { index, rows ->
                    val suffix = if (index == 0) "" else " (${index + 1})"
                    // The name is shortened before the suffix is added, so the suffix always
                    // survives the 31-character limit.
                    val name = safeSheetName(sheet.name).take(31 - suffix.length) + suffix
                    writeSheet(wb, styles, name, sheet, rows)
                }
            }
            // Write to a partial file and move it into place at the end, so a
            // failed export never leaves a half-written workbook at the destination.
            val partial = File("${file.absolutePath}.part")
            try {
                partial.outputStream().use { wb.write(it) }
            } catch (e: Exception) {
                partial.delete()
                throw e
            }
            // File.renameTo does not replace an existing target on every platform, so the old file
            // goes first.
            if (file.exists()) file.delete()
            // A failed move throws here, and write's runCatching turns it into a failed Result.
            check(partial.renameTo(file)) { "could not move the finished file to ${file.absolutePath}" }
        } finally {
            wb.close()
            // This runs after close, and also when writing failed, so temp files never outlive the
            // export.
            wb.dispose() // removes the SXSSF temp files
        }
        return file.absolutePath
    }

    // Complexity is inherent: each typed cell maps to a different POI setter and style.
    @Suppress("CyclomaticComplexMethod")
    private fun writeSheet(
        wb: SXSSFWorkbook,
        styles: Styles,
        name: String,
        sheet: BookSheet,
        rows: List<List<BookCell>>,
    ) {
        val out = wb.createSheet(name)
        val header = out.createRow(0)
        sheet.headers.forEachIndexed { i, h ->
            header.createCell(i).apply {
                setCellValue(h)
                cellStyle = styles.header
            }
        }
        rows.forEachIndexed { r, cells ->
            val row = out.createRow(r + 1)
            cells.forEachIndexed { i, cell ->
                when (cell) {
                    is BookCell.Text -> row.createCell(i).setCellValue(cell.value)
                    is BookCell.Amount -> row.createCell(i).apply {
                        setCellValue(cell.value)
                        cellStyle = styles.amount
                    }
                    is BookCell.Number -> row.createCell(i).setCellValue(cell.value)
                    is BookCell.Day -> row.createCell(i).apply {
                        // Spreadsheet dates carry no zone, so the instant is stored as its
                        // wall-clock time in zone.
                        setCellValue(cell.epochMillis.local())
                        cellStyle = styles.day
                    }
                    is BookCell.Moment -> row.createCell(i).apply {
                        setCellValue(cell.epochMillis.local())
                        cellStyle = styles.moment
                    }
                    BookCell.Blank -> Unit
                }
            }
        }

        // Columns are sized to their header or their longest sampled value.
        val columns = maxOf(sheet.headers.size, rows.maxOfOrNull { it.size } ?: 0)
        // The instructions sheet is prose, not a table: a filter on it is noise.
        if (sheet.name != "Read me" && rows.isNotEmpty()) {
            out.createFreezePane(0, 1) // keep the headers on screen while reading down
            // Rows 0 to rows.size cover the header plus every data row. The column span follows
            // the headers only.
            out.setAutoFilter(CellRangeAddress(0, rows.size, 0, sheet.headers.size - 1))
        }
        for (i in 0 until columns) {
            val header = sheet.headers.getOrNull(i).orEmpty()
            // The header length is always in the list, so max() never sees an empty list.
            val widest = listOf(header.length) + rows.asSequence()
                .take(WIDTH_SAMPLE)
                .map { it.getOrNull(i).displayLength() }
            // Widths are in 1/256 of a character. A longest value of 10 gives (10 + 2) * 256 =
            // 3072, and anything under 6 is raised to 6.
            out.setColumnWidth(i, ((widest.max().coerceIn(6, MAX_COLUMN_CHARS)) + 2) * 256)
        }
    }

    /** The wall-clock reading of an instant in [zone], for the spreadsheet. */
    private fun Long.local(): LocalDateTime =
        Instant.ofEpochMilli(this).atZone(zone).toLocalDateTime()

    /** Characters a cell displays, for column sizing only. */
    private fun BookCell?.displayLength(): Int = when (this) {
        null, BookCell.Blank -> 0
        is BookCell.Text -> value.length
        is BookCell.Amount -> 12 // "#,##0.00"
        is BookCell.Number -> 8
        is BookCell.Day -> 10 // dd-mm-yyyy
        is BookCell.Moment -> 16 // dd-mm-yyyy hh:mm
    }

    /**
     * Styles are built once per workbook and shared by every sheet and cell, not created per cell.
     */
    private class Styles(wb: SXSSFWorkbook) {
        private val format = wb.createDataFormat()

        val header: CellStyle = wb.createCellStyle().apply {
            setFont(wb.createFont().apply { bold = true })
        }
        val amount: CellStyle = wb.createCellStyle().apply { dataFormat = format.getFormat("#,##0.00") }
        val day: CellStyle = wb.createCellStyle().apply { dataFormat = format.getFormat("dd-mm-yyyy") }
        val moment: CellStyle = wb.createCellStyle().apply { dataFormat = format.getFormat("dd-mm-yyyy hh:mm") }
    }

    companion object {
        /**
         * One sheet holds at most 1,048,576 rows, one of which is the header.
         * Past that the book splits into sequential sheets rather than writing a
         * file Excel refuses to open.
         */
        const val EXCEL_MAX_DATA_ROWS = 1_048_575

        /** Rows the streamer keeps in memory before flushing to its temp file. */
        private const val ROW_WINDOW = 500

        /** Values inspected per column when sizing it. Enough to read, not to scan. */
        private const val WIDTH_SAMPLE = 200

        /** Widest an auto-sized column gets, in characters. */
        private const val MAX_COLUMN_CHARS = 60

        /** Excel's sheet-name rules: these characters are forbidden, length is at most 31. */
        fun safeSheetName(name: String): String =
            name.replace(Regex("[\\\\/?*\\[\\]:]"), "-").take(31)
    }
}
