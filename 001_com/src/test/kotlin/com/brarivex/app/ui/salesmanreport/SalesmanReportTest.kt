/*
 * Checks the salesman report and one salesman's day view over the seeded books. Sunil has one UPI
 * collection of 500 from Shah Stores, which shows both as his report row and as the single event
 * of his day. The day view model is built with his employee id and name as Koin parameters.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.contracts.enums.PaymentMode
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
import org.koin.core.parameter.parametersOf

/** The salesman report, its export, and one salesman's day. */
class SalesmanReportTest {

    @Test
    fun `a salesman's collections show in the report and in his day`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<SalesmanReportViewModel>()
            val sunil = vm.state.await { it.rows.isNotEmpty() }.rows.single()
            // One collection of 500 is made by Sunil, and the report's pending total is also 500.
            assertEquals(Triple("Sunil", 1, 500.0), Triple(sunil.employeeName, sunil.collectionCount, sunil.totalCollected))
            assertEquals(500.0, sunil.pendingTotal, 0.001)
            vm.onEvent(SalesmanReportAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as SalesmanReportEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Row 0 is the header, and row 1 starts with the salesman's name.
            assertEquals("Sunil", csv[1][0])

            // The employee id and the name go to the view model in that order.
            val day = graph.koin.get<SalesmanDayActivityViewModel> { parametersOf("emp-2", "Sunil") }
            // The wait also requires loading to have ended, so the event list is final before
            // single() checks for one event.
            val event = day.state.await { !it.isLoading && it.events.isNotEmpty() }.events.single()
            // The timestamp is copied from the event itself, so the comparison checks every other
            // field and not the clock.
            assertEquals(DayActivityEvent.CollectionMade(event.timestamp, "Shah Stores", 500.0, PaymentMode.UPI, false), event)
        }
    }
}
