/*
 * Checks that DesktopExportService writes one ExportRequest as CSV, XLSX and PDF. A fake
 * SaveFilePicker returns a fixed file in a temp dir, so no dialog opens. Each returned path is
 * read back with a library: plain lines for CSV, Apache POI for the workbook and PDFBox text
 * extraction for the PDF. The temp dir is deleted in finally.
 */
package com.brarivex.app.export

import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** A report table saved as CSV, XLSX and PDF reads back with its headers and cells. */
class DesktopExportServiceTest {
    private val dir: File = Files.createTempDirectory("export-test").toFile()

    /** Stands in for the Swing chooser: the user types [name] (without extension) in [dir]. */
    private fun pickerFor(name: String) = object : SaveFilePicker {
        // Ignores the title, default name and extension it is given and returns the name as typed.
        // Any extension on the result is the service's doing.
        override fun pick(dialogTitle: String, defaultFileName: String, filterDescription: String, ext: String) =
            File(dir, name)
    }

    /**
     * The rows hold a comma and double quotes, which exercises CSV quoting.
     */
    private fun request(format: ExportFormat) = ExportRequest(
        suggestedFileName = "Sales_Register",
        headers = listOf("Invoice", "Party", "Amount"),
        rows = listOf(listOf("INV-1", "Shah, Sons", "120.50"), listOf("INV-2", "Rao \"Big\" Mart", "80.00")),
        format = format,
    )

    @Test
    fun `a small table is written as csv, xlsx and pdf`(): Unit = runBlocking {
        try {
            val csv = File(DesktopExportService(pickerFor("sales")).export(request(ExportFormat.CSV)).getOrThrow())
            // The picked name "sales" gains ".csv".
            assertEquals("sales.csv", csv.name)
            // A field with a comma is quoted, and inner quotes are doubled inside quotes.
            assertEquals(
                listOf("Invoice,Party,Amount", "INV-1,\"Shah, Sons\",120.50", "INV-2,\"Rao \"\"Big\"\" Mart\",80.00"),
                csv.readLines(),
            )

            val xlsx = File(DesktopExportService(pickerFor("sales")).export(request(ExportFormat.EXCEL)).getOrThrow())
            xlsx.inputStream().use { XSSFWorkbook(it) }.use { wb ->
                val sheet = wb.getSheetAt(0)
                assertEquals("Amount", sheet.getRow(0).getCell(2).stringCellValue)
                assertEquals("Rao \"Big\" Mart", sheet.getRow(2).getCell(1).stringCellValue)
                // lastRowNum is zero-based, so 2 means the header row plus two data rows.
                assertEquals(2, sheet.lastRowNum)
            }

            val pdf = File(DesktopExportService(pickerFor("sales.pdf")).export(request(ExportFormat.PDF)).getOrThrow())
            val text = Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }
            // "Sales Register" is checked in the text; in the request, only the suggested name
            // Sales_Register is close to it.
            listOf("Sales Register", "Invoice", "INV-1", "Shah, Sons", "80.00").forEach {
                assertTrue(it in text, "PDF lacks \"$it\":\n$text")
            }
        } finally {
            dir.deleteRecursively()
        }
    }
}
