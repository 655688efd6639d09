/*
 * Opens the sales and purchase return registers over the same seeded books. Each test builds its
 * view model through register, which passes the register kind to Koin as a parameter. The sales
 * side lists credit note CN-1, exports it and reprints it. The purchase side lists debit note DN-1
 * and checks its export header and total. A reprint acts on a selected note whose lines have
 * loaded, so the test selects the note and waits before it asks.
 */
package com.brarivex.app.ui.returnregister

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.reports.Hosts
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.core.parameter.parametersOf

/** The sales and purchase return registers, export and note reprint. */
class ReturnRegisterTest {

    /**
     * One Hosts is made here and handed both to the graph and to check, so a test can count the
     * pages printed through it.
     */
    private fun register(dir: File, kind: ReturnRegisterKind, check: suspend (ReturnRegisterViewModel, Hosts) -> Unit): Unit = runBlocking {
        val hosts = Hosts(dir)
        reportsGraph(dir, hosts).use { graph ->
            ReportBooks(graph)
            // parametersOf(kind) chooses which register this ReturnRegisterViewModel shows.
            check(graph.koin.get { parametersOf(kind) }, hosts)
        }
    }

    @Test
    fun `the sales return register lists the credit note, exports it and reprints it`(@TempDir dir: File): Unit =
        register(dir, ReturnRegisterKind.SALES_RETURN) { vm, hosts ->
            val row = vm.state.await { it.rows.isNotEmpty() }.rows.single()
            assertEquals("CN-1" to "Shah Stores", row.invoice.invoiceNumber to row.partyName)
            assertEquals(236.0, row.invoice.grandTotal, 0.001)

            vm.onEvent(ReturnRegisterAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as ReturnRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // drop(1) skips the first column, and the note's 236 is 200 taxable plus 18 and 18 tax
            // plus 0 in the next column.
            assertEquals(listOf("CN-1", "Shah Stores", "200.00", "18.00", "18.00", "0.00", "236.00"), csv[1].drop(1))

            vm.onEvent(ReturnRegisterAction.SelectInvoice(row.invoice))
            // Reprint works on the selected note, so its lines must be loaded before the action is
            // sent.
            vm.state.await { it.selectedLines.isNotEmpty() }
            vm.onEvent(ReturnRegisterAction.Reprint)
            assertEquals(ReturnRegisterEffect.ShowSnackbar("Credit Note reprinted successfully ✓"), vm.effect.next())
            // Exactly one page reached the printer through hosts.
            assertEquals(1, hosts.pagesPrinted())
        }

    @Test
    fun `the purchase return register lists the debit note`(@TempDir dir: File): Unit =
        register(dir, ReturnRegisterKind.PURCHASE_RETURN) { vm, _ ->
            val row = vm.state.await { it.rows.isNotEmpty() }.rows.single()
            assertEquals("DN-1" to "Amul Dairy", row.invoice.invoiceNumber to row.partyName)
            assertEquals(236.0, row.invoice.grandTotal, 0.001)
            vm.onEvent(ReturnRegisterAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as ReturnRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // The first column is Date, the second names the note kind as Debit Note No., and the
            // third is Supplier.
            assertEquals(listOf("Date", "Debit Note No.", "Supplier"), csv[0].take(3))
            // The last cell is the note's grand total, 236.00.
            assertEquals("236.00", csv[1].last())
        }
}
