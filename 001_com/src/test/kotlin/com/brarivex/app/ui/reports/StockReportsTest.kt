/*
 * Runs the stock ledger, stock statement and adjustments register view models from the Koin graph
 * that reportsGraph builds in a temporary folder, after ReportBooks(graph) has written the month's
 * books into it. Each check waits on the view model's state until a predicate holds, sends an
 * action through onEvent, and takes the next effect. For exports, the snackbar text after
 * "Exported: " is a file path, and csvRows reads that file into rows of cells. Each test opens its
 * own graph, and use closes it when the test ends.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.stockadjustmentregister.AdjustmentRegisterAction
import com.brarivex.app.ui.stockadjustmentregister.AdjustmentRegisterEffect
import com.brarivex.app.ui.stockadjustmentregister.AdjustmentRegisterViewModel
import com.brarivex.app.ui.stockstatement.StockStatementAction
import com.brarivex.app.ui.stockstatement.StockStatementEffect
import com.brarivex.app.ui.stockstatement.StockStatementViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * Stock left after the month's purchase, sales, returns and adjustment, as the
 * stock ledger, the stock statement and the adjustments register show and export it.
 */
class StockReportsTest {

    @Test
    fun `the stock ledger values each batch and filters low stock`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<StockLedgerViewModel>()
            // single() also checks that the butter item is the only group in the ledger.
            val butter = vm.uiState.await { it.groups.isNotEmpty() }.groups.single()
            // B1: 100 − 18 sold + 2 back − 2 damaged = 82; P1: 50 bought − 5 sent back = 45.
            assertEquals(listOf("P1" to 45, "B1" to 82), butter.batches.map { it.batch.batchNumber to it.batch.currentStockBase })
            // 127 pieces in all (45 + 82) at 40 each gives 5080.
            assertEquals(127 * 40.0, butter.totalValuation, 0.001)

            vm.onEvent(StockLedgerUiAction.Export(ExportFormat.CSV))
            // Export emits one effect, and the cast fails the test if that effect is not a
            // ShowSnackbar.
            val csv = csvRows((vm.effect.next() as StockLedgerEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Row 0 is the header, and csv[2] must start with the item name and batch B1.
            assertEquals(listOf("Butter 100g", "B1"), csv[2].take(2))
            // The last cell is B1's value, 82 × 40 = 3280, written with two decimals.
            assertEquals("3280.00", csv[2].last())

            vm.onEvent(StockLedgerUiAction.ToggleLowStock(true))
            // With only low stock shown, the groups empty out, so no butter batch counts as low
            // here.
            vm.uiState.await { it.showOnlyLowStock && it.groups.isEmpty() }
        }
    }

    @Test
    fun `the stock statement and the adjustments register show the month's movements`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val statement = graph.koin.get<StockStatementViewModel>()
            val row = statement.state.await { it.rows.isNotEmpty() }.rows.single()
            // Closing 127 matches the ledger's 45 + 82; 16 is 18 sold less 2 back, and −2 is the
            // damaged packs.
            assertEquals(listOf(45, 16, -2, 127), listOf(row.netInwardBase, row.netSalesBase, row.adjustmentNetBase, row.closingStockBase))
            statement.onEvent(StockStatementAction.Export(ExportFormat.CSV))
            val csv = csvRows((statement.effect.next() as StockStatementEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Opening stock is read back from the row rather than fixed here, and the last cell is
            // the unit, Pcs.
            assertEquals(listOf("Butter 100g", "${row.openingStockBase}", "45", "16", "-2", "127", "Pcs"), csv[1])

            val adjustments = graph.koin.get<AdjustmentRegisterViewModel>()
            val adj = adjustments.state.await { it.rows.isNotEmpty() }.rows.single()
            // The one adjustment names the batch it changed and the employee recorded against it.
            assertEquals(listOf("ADJ-1", "Butter 100g", "B1", "Ravi"), listOf(adj.adjustmentNumber, adj.itemName, adj.batchNumber, adj.employeeName))
            adjustments.onEvent(AdjustmentRegisterAction.Export(ExportFormat.CSV))
            val adjCsv = csvRows((adjustments.effect.next() as AdjustmentRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // drop(1) skips the first column, and the quantity is exported signed, as -2, beside
            // its reason and note.
            assertEquals(listOf("ADJ-1", "Butter 100g", "B1", "-2", "Damaged", "Ravi", "torn packs"), adjCsv[1].drop(1))
        }
    }
}
