/*
 * Checks the party ledger view model against the seeded books. Selecting Shah Stores loads its
 * entries and totals, and exporting writes a CSV whose path arrives in the snackbar message.
 * Selecting an invoice entry loads its detail, which sharing and reprinting then act on. Hosts
 * records the links handed to the browser and the files written to its Invoices folder.
 */
package com.brarivex.app.ui.partyledger

import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.repository.LedgerEntryType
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
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A customer's ledger, its export, and a bill shared and reprinted from it. */
class PartyLedgerTest {

    @Test
    fun `the ledger runs the balance down to what is owed, and a bill in it is shared and reprinted`(@TempDir dir: File): Unit = runBlocking {
        val hosts = Hosts(dir)
        reportsGraph(dir, hosts).use { graph ->
            val books = ReportBooks(graph)
            val vm = graph.koin.get<PartyLedgerViewModel>()
            // The seeded books hold three active parties: two customers and one supplier.
            vm.state.await { it.parties.size == 3 }
            vm.onEvent(PartyLedgerAction.SelectParty(PartyOption(books.shah.id, "Shah Stores", PartyType.CUSTOMER)))
            val state = vm.state.await { !it.isLoading && it.ledgerEntries.size > 1 }
            // 1180 billed less 180 cash, 500 received and the 236 credit note leaves 264; the
            // credit note is counted among the payments checked below.
            assertEquals(264.0, state.closingBalance, 0.001)
            assertEquals(1180.0, state.totalCharges, 0.001)
            assertEquals(180.0 + 500.0 + 236.0, state.totalPayments, 0.001)

            vm.onEvent(PartyLedgerAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as PartyLedgerEffect.ShowSnackbar).message.removePrefix("Exported: "))
            assertEquals(listOf("Date", "Particulars", "Debit (Dr)", "Credit (Cr)", "Balance"), csv[0])
            // The last row's balance column carries the closing 264, written with two decimals.
            assertEquals("264.00", csv.last().last())

            vm.onEvent(PartyLedgerAction.SelectEntry(state.ledgerEntries.first { it.entryType == LedgerEntryType.INVOICE }))
            // INV-1 is Shah's only INVOICE entry, and its detail is awaited before the share and
            // reprint events that follow.
            assertEquals("INV-1", vm.state.await { it.invoiceDetail != null }.invoiceDetail!!.invoiceNumber)
            vm.onEvent(PartyLedgerAction.ShareOnWhatsApp)
            vm.effect.next()
            // The link carries Shah's phone 9876543210 after a 91 prefix; hosts.browsed collects
            // it rather than opening a browser.
            assertTrue(hosts.browsed.single().toString().startsWith("https://wa.me/919876543210"))
            // Sharing also writes exactly one non-empty file into the Invoices folder.
            assertTrue(hosts.invoices.listFiles()!!.single().length() > 0)
            vm.onEvent(PartyLedgerAction.ReprintInvoice)
            assertEquals(PartyLedgerEffect.ShowSnackbar("Invoice reprinted successfully \u2713"), vm.effect.next())
        }
    }
}
