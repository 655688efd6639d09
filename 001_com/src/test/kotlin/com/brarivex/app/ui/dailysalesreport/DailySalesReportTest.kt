/*
 * Checks the daily sales report over the ReportBooks data. It reads the single day row's
 * purchases, supplier payments, expenses, write-offs and collections per mode. It checks that
 * clicking the day opens the sales or the purchase register through the navigator, depending on
 * the chosen view, and it checks the CSV export.
 */
package com.brarivex.app.ui.dailysalesreport

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.DesktopNavigator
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

/** The day's figures, the day opening its register, and the export. */
class DailySalesReportTest {

    @Test
    fun `today's row adds up the books and opens the matching register`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            val books = ReportBooks(graph)
            val vm = graph.koin.get<DailySalesReportViewModel>()
            // All the seeded records fall on one day, so there is one row, keyed by that day's
            // start.
            val day = vm.state.await { it.rows.isNotEmpty() }.rows.single()
            assertEquals(books.day, day.dayStartMillis)
            // Net purchases are the 2360 purchased less 236, which gives 2124.
            assertEquals(2360.0 - 236.0, day.netPurchases, 0.001)
            assertEquals(1000.0, day.supplierPayments, 0.001)
            assertEquals(250.0, day.expenses, 0.001)
            assertEquals(40.0, day.receivableWriteOffs, 0.001)
            assertEquals(180.0, day.collectionsIn(PaymentMode.CASH), 0.001)
            assertEquals(500.0, day.collectionsIn(PaymentMode.UPI), 0.001)

            val navigator = graph.koin.get<DesktopNavigator>()
            vm.onEvent(DailySalesReportAction.DayClicked(day.dayStartMillis))
            // In the default view a day click sets the navigator's pending sales register day.
            assertEquals(books.day, navigator.pendingSalesRegisterDay.await { it != null })
            vm.onEvent(DailySalesReportAction.SelectView(DsrView.MONEY_OUT))
            vm.state.await { it.view == DsrView.MONEY_OUT }
            vm.onEvent(DailySalesReportAction.DayClicked(day.dayStartMillis))
            // In the money-out view the same click sets the pending purchase register day instead.
            assertEquals(books.day, navigator.pendingPurchaseRegisterDay.await { it != null })

            vm.onEvent(DailySalesReportAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as DailySalesReportEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // The column is found by its header name, not its position. The exported Purchases
            // column holds the gross 2360, not the net 2124.
            val purchases = csv[0].indexOf("Purchases")
            assertEquals("2360.00", csv[1][purchases])
        }
    }
}
