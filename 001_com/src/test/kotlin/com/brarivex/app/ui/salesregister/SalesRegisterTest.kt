/*
 * Checks the sales register over the seeded books: its rows, its dues and its CSV export, then
 * INV-1's line detail, sharing and reprint. Sharing writes the bill as a PDF into the hosts'
 * invoices folder and hands one link to the browser host. The test reads the PDF back with PDFBox
 * and looks for the bill's heading, number, party, item and total in its text. Reprint goes
 * through the same Hosts, which counts the pages printed.
 */
package com.brarivex.app.ui.salesregister

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.reports.Hosts
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The sales register, sharing a bill on WhatsApp, and reprinting it. */
class SalesRegisterTest {

    @Test
    fun `the register lists the bills with their dues and exports them`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<SalesRegisterViewModel>()
            // Waits until all three bills have loaded.
            val rows = vm.state.await { it.invoiceRows.size == 3 }.invoiceRows
            // Newest first; the open memo is listed beside the tax invoices.
            assertEquals(listOf("MEMO-1", "INV-2", "INV-1"), rows.map { it.invoice.invoiceNumber })
            // INV-1: 1180 less 180 cash, 500 received and the 236 credit note.
            assertEquals(264.0, rows.single { it.invoice.invoiceNumber == "INV-1" }.payment!!.outstanding, 0.001)

            vm.onEvent(SalesRegisterAction.Export(ExportFormat.CSV))
            val message = (vm.effect.next() as SalesRegisterEffect.ShowSnackbar).message
            val csv = csvRows(message.removePrefix("Exported: "))
            // Row 0 is the header, and column 1 holds the invoice number that the next check keys
            // on.
            assertEquals("Invoice No.", csv[0][1])
            // INV-2 to Rao Mart: 500 taxable + 45 + 45 tax + 0 = 590, with the third cell empty.
            assertEquals(
                listOf("INV-2", "Rao Mart", "", "SALES", "500.00", "45.00", "45.00", "0.00", "590.00"),
                csv.single { it[1] == "INV-2" }.drop(1),
            )
        }
    }

    @Test
    fun `the selected bill is shared as a PDF with a WhatsApp link, and reprinted as a duplicate`(@TempDir dir: File): Unit = runBlocking {
        val hosts = Hosts(dir)
        reportsGraph(dir, hosts).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<SalesRegisterViewModel>()
            val inv1 = vm.state.await { it.invoiceRows.size == 3 }.invoiceRows.single { it.invoice.invoiceNumber == "INV-1" }
            vm.onEvent(SalesRegisterAction.SelectInvoice(inv1.invoice))
            // Waiting for isLoadingLines to clear as well keeps the detail from being read while
            // it is still loading.
            val detail = vm.state.await { it.selectedLines.isNotEmpty() && !it.isLoadingLines }
            assertEquals("Shah Stores", detail.customerName)
            // The bill has one line: 10 packs of the butter item.
            assertEquals(listOf("Butter 100g" to 10), detail.selectedLines.map { it.itemName to it.quantity })

            vm.onEvent(SalesRegisterAction.ShareOnWhatsApp)
            // The effect is only taken here, and the checks read what the hosts received.
            vm.effect.next()
            // single() requires exactly one link to have been opened.
            val link = hosts.browsed.single().toString()
            assertTrue(link.startsWith("https://wa.me/919876543210?text="), link)
            // Exactly one PDF must be in the invoices folder.
            val pdf = hosts.invoices.listFiles()!!.single()
            val text = Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }
            // Each string must appear in the text taken from the PDF, and the failure message
            // prints the whole text.
            listOf("TAX INVOICE", "INV-1", "Shah Stores", "Butter 100g", "1180.00").forEach {
                assertTrue(it in text, "the shared PDF lacks \"$it\":\n$text")
            }

            vm.onEvent(SalesRegisterAction.Reprint)
            assertEquals(SalesRegisterEffect.ShowSnackbar("Invoice reprinted successfully ✓"), vm.effect.next())
            // Exactly one page is printed for the reprint.
            assertEquals(1, hosts.pagesPrinted())
        }
    }
}
