/*
 * Checks the outstanding view model on the seeded books. The customer list shows Shah Stores and
 * Rao Mart with their current balances. The CSV export's path comes back in the snackbar, and
 * switching the party type to supplier reloads the rows for Amul Dairy. Each wait matches on
 * content, so states emitted before the expected one are passed over.
 */
package com.brarivex.app.ui.partyoutstanding

import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.export.ExportFormat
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

/** What each customer and supplier owes as of today, aged, and the export. */
class PartyOutstandingTest {

    @Test
    fun `customers and suppliers owe what their bills less payments, returns and write-offs leave`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<PartyOutstandingViewModel>()
            // The predicate needs both seeded customers with a positive total, so earlier empty or
            // partial states are skipped.
            val customers = vm.state.await { s -> s.rows.size == 2 && s.rows.all { it.totalOutstanding > 0 } }.rows
            // Shah: 1180 − 180 cash − 500 received − 236 credit note. Rao: 590 − 40 written off + the 300 memo.
            assertEquals(
                mapOf("Shah Stores" to 264.0, "Rao Mart" to 850.0),
                customers.associate { it.partyName to it.current },
            )
            vm.onEvent(PartyOutstandingAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as PartyOutstandingEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Every voucher is dated today, so Rao's 850 sits in the first amount column and again
            // in the last but one, with zeros between.
            assertEquals(listOf("Rao Mart", "850.00", "0.00", "0.00", "0.00", "850.00", "0.00"), csv.single { it[0] == "Rao Mart" })

            vm.onEvent(PartyOutstandingAction.SetPartyType(PartyType.SUPPLIER))
            // 2360 bought, less the 236 debit note and the 1000 paid.
            val supplier = vm.state.await { s -> s.partyType == PartyType.SUPPLIER && s.rows.any { it.totalOutstanding > 0 } }.rows.single()
            assertEquals("Amul Dairy" to 1124.0, supplier.partyName to supplier.current)
        }
    }
}
