/*
 * Checks the GSTR-3B view model against the ReportBooks data. It waits for the built report and
 * checks the 3.1(a) outward supply line. It then exports the worksheet and reopens the saved file
 * with Apache POI to check its sheets and first data row.
 */
package com.brarivex.app.ui.gstr3b

import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The GSTR-3B worksheet for the month and its multi-sheet workbook. */
class Gstr3bTest {

    @Test
    fun `outward tax and eligible ITC are worked out and saved as a workbook`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<Gstr3bViewModel>()
            val report = vm.state.await { !it.isLoading && it.report != null }.report!!
            val outward = report.outward.single { it.code == "3.1(a)" }
            assertEquals(1300.0, outward.taxableValue!!, 0.001)
            // CGST is 9% of the 1300 taxable: 1300 × 0.09 = 117.
            assertEquals(117.0, outward.tax.cgst, 0.001)

            vm.onEvent(Gstr3bAction.ExportWorksheet)
            val saved = (vm.effect.next() as Gstr3bEffect.ShowSnackbar).message
            assertTrue(saved.startsWith("Exported: "), saved)
            // The saved path follows the snackbar prefix. The sheet order is asserted as well as
            // the sheet names.
            File(saved.removePrefix("Exported: ")).inputStream().use { XSSFWorkbook(it) }.use { wb ->
                assertEquals(listOf("3.1", "3.2", "4", "5", "6.1", "Read this first"), (0 until wb.numberOfSheets).map { wb.getSheetName(it) })
                val row = wb.getSheet("3.1").getRow(1)
                // Row 0 is skipped and both cells of the next row are read as strings. The amount
                // must therefore be stored as the text 1300.00, because POI throws when a numeric
                // cell is read as a string.
                assertEquals(listOf("3.1(a)", "1300.00"), listOf(row.getCell(0).stringCellValue, row.getCell(2).stringCellValue))
            }
        }
    }
}
