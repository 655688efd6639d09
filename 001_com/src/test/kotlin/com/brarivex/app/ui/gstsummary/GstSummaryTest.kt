/*
 * Checks the GSTR-1 summary view model on the ReportBooks data: the HSN table, the B2B and B2CS
 * splits, the CSV export of the B2B view, and the filing workbook. The workbook is reopened with
 * Apache POI. Each export reports its file path in the snackbar after a fixed prefix, which the
 * test strips to find the file.
 */
package com.brarivex.app.ui.gstsummary

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The GSTR-1 view (HSN, B2B, B2CS), its table export and the GSTR-1 filing workbook. */
class GstSummaryTest {

    @Test
    fun `the month's outward supplies are summed by HSN, split B2B and B2CS, and filed as a workbook`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<GstSummaryViewModel>()
            val state = vm.state.await { it.hsnRows.isNotEmpty() && it.b2bRows.isNotEmpty() && it.b2csRows.isNotEmpty() }
            // 1000 + 500 billed, 200 credited back; the memo is not a tax supply.
            val hsn = state.hsnRows.single()
            // 1000 + 500 − 200 = 1300 net taxable under one HSN code, with CGST and SGST each 9%
            // of it, 117. The values are formatted to two places before they are compared.
            assertEquals(listOf("0405", "1300.00", "117.00", "117.00"), listOf(hsn.hsnCode, "%.2f".format(hsn.netTaxable), "%.2f".format(hsn.netCgst), "%.2f".format(hsn.netSgst)))
            // The invoice and its credit note both land in B2B, while the 500 bill goes to B2CS.
            assertEquals(setOf("INV-1", "CN-1"), state.b2bRows.map { it.invoiceNumber }.toSet())
            assertEquals(500.0, state.b2csRows.single().netTaxable, 0.001)

            vm.onEvent(GstSummaryAction.SetViewMode(GstViewMode.B2B))
            // The export follows the view mode, so the mode must be in the state before exporting.
            vm.state.await { it.viewMode == GstViewMode.B2B }
            vm.onEvent(GstSummaryAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as GstSummaryEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Columns 1 to 5 of the INV-1 row hold the number, type, party, GSTIN and taxable
            // value; column 0 is skipped.
            assertEquals(listOf("INV-1", "SALES", "Shah Stores", "27BBBBB1111B1Z5", "1000.00"), csv.single { it[1] == "INV-1" }.subList(1, 6))

            vm.onEvent(GstSummaryAction.ExportFilingWorkbook)
            val saved = (vm.effect.next() as GstSummaryEffect.ShowSnackbar).message
            assertTrue(saved.startsWith("GSTR-1 workbook saved: "), saved)
            File(saved.removePrefix("GSTR-1 workbook saved: ")).inputStream().use { XSSFWorkbook(it) }.use { wb ->
                val b2b = wb.getSheet("b2b,sez,de")
                // Collects every cell of every row as text. getRow returns null for a row never
                // written, which is why the empty fallback is there.
                val cells = (0..b2b.lastRowNum).flatMap { r -> b2b.getRow(r)?.map { it.toString() }.orEmpty() }
                assertTrue("27BBBBB1111B1Z5" in cells && "INV-1" in cells, cells.toString())
                // A lastRowNum of at least 1 means cdnr holds a row beyond its first.
                assertTrue(wb.getSheet("cdnr").lastRowNum >= 1, "the credit note is not in cdnr")
            }
        }
    }
}
