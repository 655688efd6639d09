/*
 * Builds a two-bill GSTR-2B statement for the current month and hands it to the import through
 * reportsGraph's importFile. It then checks how the view model reconciles the statement against
 * the seeded purchase PB-1. Filtering by status afterwards narrows what the CSV export writes. The
 * period and dates are taken from today, as are all the seeded vouchers, so statement and books
 * fall in the same month.
 */
package com.brarivex.app.ui.purchasereconciliation

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.gst.ReconciliationStatus
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A GSTR-2B JSON picked through the open-file chooser, reconciled and exported. */
class PurchaseReconciliationTest {

    @Test
    fun `an imported GSTR-2B is matched against the month's purchases`(@TempDir dir: File): Unit = runBlocking {
        // rtnprd is month then four-digit year with no separator; the import reports it back as
        // returnPeriod.
        val period = SimpleDateFormat("MMyyyy").format(Date())
        val today = SimpleDateFormat("dd-MM-yyyy").format(Date())
        val statement = File(dir, "gstr2b.json").apply {
            // PB-1 mirrors the seeded purchase (2000 taxable, 180 + 180 tax, 2360), while PB-9 has
            // no counterpart in the books.
            writeText(
                """{"data":{"gstin":"27AAAAA0000A1Z5","rtnprd":"$period","gendt":"$today","docdata":{"b2b":[
                  {"ctin":"27CCCCC2222C1Z5","trdnm":"Amul Dairy","inv":[
                    {"inum":"PB-1","dt":"$today","val":2360,"txval":2000,"cgst":180,"sgst":180,"igst":0,"cess":0,"itcavl":"Y"},
                    {"inum":"PB-9","dt":"$today","val":1180,"txval":1000,"cgst":90,"sgst":90,"igst":0,"cess":0,"itcavl":"Y"}]}]}}}""",
            )
        }
        // The open-file chooser is answered with this statement, so ImportStatement reads it
        // without a dialog.
        reportsGraph(dir, importFile = { statement }).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<PurchaseReconciliationViewModel>()
            vm.onEvent(PurchaseReconciliationAction.ImportStatement)
            // The wait requires all three, so the checks below never read a state from before the
            // reconciliation result is ready.
            val state = vm.state.await { it.lastImport != null && !it.isLoading && it.result != null }
            assertEquals(period to 2, state.lastImport!!.returnPeriod to state.lastImport!!.documentCount)
            assertEquals(listOf(period), state.importedPeriods.map { it.returnPeriod })
            val byNumber = state.result!!.rows.associate { it.documentNumber to it.status }
            assertEquals(ReconciliationStatus.MATCHED, byNumber["PB-1"])
            // PB-9 is in the statement but not among the recorded purchases, hence
            // MISSING_IN_BOOKS.
            assertEquals(ReconciliationStatus.MISSING_IN_BOOKS, byNumber["PB-9"])

            vm.onEvent(PurchaseReconciliationAction.SetStatusFilter(ReconciliationStatus.MISSING_IN_BOOKS))
            // The filter is awaited before exporting; the single PB-9 row in the CSV shows that
            // the export follows it.
            vm.state.await { it.statusFilter == ReconciliationStatus.MISSING_IN_BOOKS }
            vm.onEvent(PurchaseReconciliationAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as PurchaseReconciliationEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // drop(1) skips the header, and the one remaining row leads with its status written as
            // display text.
            assertEquals(listOf("Not recorded in Distro", "Amul Dairy", "27CCCCC2222C1Z5", "PB-9"), csv.drop(1).single().take(4))
        }
    }
}
