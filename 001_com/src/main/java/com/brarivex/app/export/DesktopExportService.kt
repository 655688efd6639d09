/*
 * Exports one table as CSV, a styled Excel sheet or a PDF, and several tables as one plain
 * workbook. Each public entry point asks the picker for a destination, turns a cancel into a
 * failed Result with the message "Cancelled", and adds the extension if it is missing. It then
 * runs an internal writer on the IO dispatcher inside runCatching, so any write error also comes
 * back as a failed Result. The writers take a File and return its absolute path, so they can be
 * called without the dialog. Every format writes straight to the chosen file, replacing any
 * existing content.
 */
package com.brarivex.app.export

import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.xssf.usermodel.XSSFWorkbook

// Replaces characters that are not allowed in file names.
internal fun safeFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|]"), "-")

/**
 * The picker defaults to the Swing dialog; any SaveFilePicker can be passed in.
 */
class DesktopExportService(
    private val picker: SaveFilePicker = SwingSaveFilePicker
) : ExportService {

    // Only the suggested name is cleaned before the dialog shows it, so "Q1/Q2.csv" is offered as
    // "Q1-Q2.csv"; whatever the user then types is not cleaned here.
    private fun pickFile(
        dialogTitle: String,
        defaultFileName: String,
        filterDescription: String,
        ext: String
    ): File? = picker.pick(dialogTitle, safeFileName(defaultFileName), filterDescription, ext)

    // Each branch runs its own dialog, extension and writer, and returns its own Result.
    override suspend fun export(request: ExportRequest): Result<String> = when (request.format) {
        ExportFormat.CSV   -> exportCsv(request)
        ExportFormat.EXCEL -> exportExcel(request)
        ExportFormat.PDF   -> exportPdf(request)
    }

    // ── CSV ───────────────────────────────────────────────────────────────────
    private suspend fun exportCsv(request: ExportRequest): Result<String> {
        val chosen = pickFile("Save as CSV", "${request.suggestedFileName}.csv", "CSV Files (*.csv)", "csv")
            ?: return Result.failure(Exception("Cancelled"))
        // The extension check ignores case: "data" becomes "data.csv", while "DATA.CSV" is kept as
        // is.
        val file = withExt(chosen, "csv")
        return withContext(Dispatchers.IO) {
            runCatching {
                // Kotlin's writeText encodes as UTF-8 and overwrites the whole file in one call.
                file.writeText(buildCsvContent(request))
                file.absolutePath
            }
        }
    }

    // Writes the header line and then one line per row, each ending in "\n". A row is not padded
    // or cut to the header count, so short rows give fewer fields.
    internal fun buildCsvContent(request: ExportRequest): String = buildString {
        appendLine(request.headers.joinToString(",") { csvEscape(it) })
        request.rows.forEach { row -> appendLine(row.joinToString(",") { csvEscape(it) }) }
    }

    // ── Multi-sheet Excel ─────────────────────────────────────────────────────
    override suspend fun exportWorkbook(
        suggestedFileName: String,
        sheets: List<WorkbookSheet>
    ): Result<String> {
        val chosen = pickFile("Save workbook", "$suggestedFileName.xlsx", "Excel Files (*.xlsx)", "xlsx")
            ?: return Result.failure(Exception("Cancelled"))
        val file = withExt(chosen, "xlsx")
        return withContext(Dispatchers.IO) { runCatching { writeWorkbook(sheets, file) } }
    }

    // Builds one sheet per entry, in list order. POI rejects two sheets with the same name, so
    // entries whose cleaned names match make the call throw; exportWorkbook reports that as a
    // failed Result.
    internal fun writeWorkbook(sheets: List<WorkbookSheet>, file: File): String {
        XSSFWorkbook().use { wb ->
            val headerStyle = wb.createCellStyle().apply {
                val f = wb.createFont().apply { bold = true }
                setFont(f)
            }
            sheets.forEach { s ->
                val sheet = wb.createSheet(s.name.replace(Regex("[\\\\/?*\\[\\]:]"), "-").take(31))
                val headerRow = sheet.createRow(0)
                s.headers.forEachIndexed { i, h ->
                    headerRow.createCell(i).apply { setCellValue(h); cellStyle = headerStyle }
                }
                s.rows.forEachIndexed { idx, rowData ->
                    val row = sheet.createRow(idx + 1)
                    rowData.forEachIndexed { i, v -> row.createCell(i).setCellValue(v) }
                }
                // Only the columns that have a header are auto-sized; any extra columns keep the
                // default width.
                s.headers.indices.forEach { sheet.autoSizeColumn(it) }
            }
            FileOutputStream(file).use { wb.write(it) }
        }
        return file.absolutePath
    }

    // ── Excel ─────────────────────────────────────────────────────────────────
    private suspend fun exportExcel(request: ExportRequest): Result<String> {
        val chosen = pickFile("Save as Excel", "${request.suggestedFileName}.xlsx", "Excel Files (*.xlsx)", "xlsx")
            ?: return Result.failure(Exception("Cancelled"))
        val file = withExt(chosen, "xlsx")
        return withContext(Dispatchers.IO) { runCatching { writeExcel(request, file) } }
    }

    // The sheet is named from the suggested file name, with underscores turned into spaces and the
    // same cleaning and 31-character cut: "sales_report" becomes "sales report", and an empty
    // result falls back to "Sheet1".
    internal fun writeExcel(request: ExportRequest, file: File): String {
        XSSFWorkbook().use { wb ->
            val sheetName = request.suggestedFileName.replace("_", " ").replace(Regex("[\\\\/?*\\[\\]:]"), "-").take(31).ifEmpty { "Sheet1" }
            val sheet = wb.createSheet(sheetName)
            val headerStyle = wb.createCellStyle().apply {
                fillForegroundColor = IndexedColors.CORNFLOWER_BLUE.index
                fillPattern = FillPatternType.SOLID_FOREGROUND
                // The header text is 10-point bold white, drawn on the cornflower fill.
                val boldFont = wb.createFont().apply { bold = true; color = IndexedColors.WHITE.index; fontHeightInPoints = 10 }
                setFont(boldFont)
                alignment = HorizontalAlignment.CENTER
                verticalAlignment = VerticalAlignment.CENTER
                setBorder(borderStyle = BorderStyle.THIN)
            }
            val evenRowStyle = wb.createCellStyle().apply {
                verticalAlignment = VerticalAlignment.CENTER
                setBorder(borderStyle = BorderStyle.THIN)
            }
            val oddRowStyle = wb.createCellStyle().apply {
                fillForegroundColor = IndexedColors.LIGHT_CORNFLOWER_BLUE.index
                fillPattern = FillPatternType.SOLID_FOREGROUND
                verticalAlignment = VerticalAlignment.CENTER
                setBorder(borderStyle = BorderStyle.THIN)
            }
            val headerRow = sheet.createRow(0).apply { heightInPoints = 20f }
            request.headers.forEachIndexed { i, h ->
                headerRow.createCell(i).apply { setCellValue(h); cellStyle = headerStyle }
            }
            request.rows.forEachIndexed { idx, rowData ->
                val row = sheet.createRow(idx + 1).apply { heightInPoints = 16f }
                // idx 0 is the first data row (sheet row 1) and gets the unfilled style; idx 1
                // gets the light fill, and so on alternately.
                val style = if (idx % 2 == 0) evenRowStyle else oddRowStyle
                rowData.forEachIndexed { i, value -> row.createCell(i).apply { setCellValue(value); cellStyle = style } }
            }
            // Columns are sized after every row is written, so the widths take in the data as well
            // as the headers.
            request.headers.indices.forEach { sheet.autoSizeColumn(it) }
            FileOutputStream(file).use { wb.write(it) }
        }
        return file.absolutePath
    }

    // ── PDF ───────────────────────────────────────────────────────────────────
    private suspend fun exportPdf(request: ExportRequest): Result<String> {
        val chosen = pickFile("Save as PDF", "${request.suggestedFileName}.pdf", "PDF Files (*.pdf)", "pdf")
            ?: return Result.failure(Exception("Cancelled"))
        val file = withExt(chosen, "pdf")
        return withContext(Dispatchers.IO) { runCatching { writePdf(request, file) } }
    }

    // The renderer draws the table into the document before it is saved; use closes the document
    // even when rendering or saving fails.
    internal fun writePdf(request: ExportRequest, file: File): String {
        PDDocument().use { doc ->
            PdfTableRenderer(
                doc,
                request.suggestedFileName.replace("_", " "),
                request.headers,
                request.rows
            ).render()
            doc.save(file)
        }
        return file.absolutePath
    }

    // A field is quoted only if it holds a comma, a quote, CR or LF, and any inner quotes are
    // doubled: He said "hi", ok becomes "He said ""hi"", ok".
    private fun csvEscape(s: String) =
        if (s.any { it == ',' || it == '"' || it == '\n' || it == '\r' })
            "\"${s.replace("\"", "\"\"")}\"" else s

    // Applies the same border style to all four sides of the cell.
    private fun CellStyle.setBorder(borderStyle: BorderStyle) {
        setBorderBottom(borderStyle); setBorderTop(borderStyle)
        setBorderLeft(borderStyle); setBorderRight(borderStyle)
    }

    // Adds ".ext" to the full path only when the name does not already end with it, ignoring case.
    private fun withExt(file: File, ext: String) =
        if (file.name.endsWith(".$ext", ignoreCase = true)) file
        else File(file.absolutePath + ".$ext")
}
