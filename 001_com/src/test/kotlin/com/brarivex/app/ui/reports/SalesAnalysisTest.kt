/*
 * Three tests each seed fresh books and check one sales report view model: sales by brand, item
 * performance and customer performance. Every test waits for rows, checks the netted figures, then
 * exports a CSV and reads its path from the snackbar effect. The last test also checks that
 * opening a ledger hands the party to DesktopNavigator as its pending ledger party.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.DesktopNavigator
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Sales by brand, item performance and customer performance, with their exports. */
class SalesAnalysisTest {

    @Test
    fun `sales by brand nets the return and exports a total row`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<SalesByBrandViewModel>()
            // single() requires Amul to be the only brand with sales.
            val amul = vm.state.await { it.rows.isNotEmpty() }.rows.single()
            assertEquals("Amul", amul.brandName)
            // 1000 + 500 billed and 300 on the open memo, less the 200 credited back.
            assertEquals(1600.0, amul.netTaxable, 0.001)
            vm.onEvent(SalesByBrandAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as SalesByBrandEffect.ShowSnackbar).message.removePrefix("Exported: "))
            assertEquals(listOf("Brand", "Invoices", "Taxable", "Tax", "Net Total"), csv[0])
            // The total row leaves the Invoices column blank and repeats the 1600 taxable.
            assertEquals(listOf("TOTAL", "", "1600.00"), csv.last().take(3))
        }
    }

    @Test
    fun `item performance ranks the item by its net sales`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<ItemPerformanceViewModel>()
            val butter = vm.state.await { it.rows.isNotEmpty() }.rows.single()
            assertEquals(listOf("Butter 100g", "Amul"), listOf(butter.itemName, butter.brandName))
            // 10 + 5 billed + 3 on the memo − 2 returned.
            assertEquals(16, butter.netQtyBase)
            // Shah and Rao both bought the butter.
            assertEquals(2, butter.customerCount)
            // 100 opening + 50 bought − 5 sent back − 18 sold + 2 returned − 2 adjusted = 127.
            assertEquals(127, butter.stockNowBase)
            vm.onEvent(ItemPerformanceAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as ItemPerformanceEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // The first column is the rank, 1 for the only item.
            assertEquals(listOf("1", "Butter 100g", "Amul"), csv[1].take(3))
        }
    }

    @Test
    fun `customer performance ranks customers and opens a party's ledger`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            val books = ReportBooks(graph)
            val vm = graph.koin.get<CustomerPerformanceViewModel>()
            // Both customers net 800, so the set comparison does not depend on which one ranks
            // first.
            val rows = vm.state.await { it.rows.size == 2 }.rows
            // Net sales: Shah 1000 − 200 returned, Rao 500 billed + 300 on the memo.
            assertEquals(setOf("Shah Stores" to 800.0, "Rao Mart" to 800.0), rows.map { it.partyName to it.netSales }.toSet())
            vm.onEvent(CustomerPerformanceAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as CustomerPerformanceEffect.ShowSnackbar).message.removePrefix("Exported: "))
            assertEquals(listOf("#", "Customer"), csv[0].take(2))
            // Rows 1 and 2 are the two customers in either order, and a TOTAL row closes the file.
            assertEquals(setOf("Shah Stores", "Rao Mart"), csv.subList(1, 3).map { it[1] }.toSet())
            assertEquals("TOTAL", csv.last()[0])

            vm.onEvent(CustomerPerformanceAction.OpenLedger(books.rao.id, "Rao Mart"))
            // OpenLedger hands Rao's id and name to the navigator's pendingLedgerParty, which the
            // test waits on until it is set.
            assertEquals(books.rao.id to "Rao Mart", graph.koin.get<DesktopNavigator>().pendingLedgerParty.await { it != null })
        }
    }
}
