/*
 * Checks the purchase register on the seeded books. The single bill PB-1 is listed, selecting it
 * loads its one line, and the CSV export writes a header and then the bill. Unlike the other
 * reports here, the export's path is read from a message field in state rather than from an
 * effect.
 */
package com.brarivex.app.ui.purchaseregister

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The purchase register, a bill's lines, and the export. */
class PurchaseRegisterTest {

    @Test
    fun `the purchase bill is listed with its lines and exported`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<PurchaseRegisterViewModel>()
            // single() requires PB-1 to be the only purchase row; the debit note DN-1 is not
            // listed.
            val row = vm.state.await { it.purchaseRows.isNotEmpty() }.purchaseRows.single()
            assertEquals(Triple("PB-1", "Amul Dairy", 2360.0), Triple(row.invoice.invoiceNumber, row.supplierName, row.invoice.grandTotal))

            vm.onEvent(PurchaseRegisterAction.SelectInvoice(row.invoice))
            val line = vm.state.await { it.selectedLines.isNotEmpty() }.selectedLines.single()
            // Quantity and GST percent are compared as strings, so 50 and 18.0 must match their
            // exact text form.
            assertEquals(listOf("Butter 100g", "P1", "50", "18.0"), listOf(line.itemName, line.batchNumber, "${line.quantity}", "${line.gstPercent}"))

            vm.onEvent(PurchaseRegisterAction.Export(ExportFormat.CSV))
            val message = vm.state.await { it.message != null }.message!!
            val csv = csvRows(message.removePrefix("Exported: "))
            // After the dropped first column come bill, supplier, taxable 2000, CGST 180, SGST
            // 180, IGST 0 and total 2360.
            assertEquals(listOf("PB-1", "Amul Dairy", "2000.00", "180.00", "180.00", "0.00", "2360.00"), csv[1].drop(1))
        }
    }
}
