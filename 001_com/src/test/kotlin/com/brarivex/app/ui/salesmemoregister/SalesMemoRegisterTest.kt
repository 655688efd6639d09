/*
 * Drives the sales memo register through returning and billing memos. The first test returns one
 * of MEMO-1's three packs, ticks the memo and converts the two packs left into a tax invoice, then
 * finds that invoice number in the export. The second test shows the register screen and checks
 * that asking to convert with nothing ticked brings up a message that stays. The third writes a
 * second memo, returns one pack of its P1 line only, and compares batch stock, returnable
 * quantities and the party's pending balance before and after. Each step waits on state for the
 * change it expects before the next action goes in.
 */
package com.brarivex.app.ui.salesmemoregister

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.AppDatabase
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.SalesMemoRepository
import com.brarivex.app.memo.MemoState
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Return part of a memo, then convert the rest into one tax invoice, and export. */
class SalesMemoRegisterTest {

    @Test
    fun `a memo is part returned, then billed on a tax invoice`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<SalesMemoRegisterViewModel>()
            // The seeded books hold one memo, and it is still open.
            assertEquals(MemoState.OPEN, vm.state.await { it.rows.isNotEmpty() }.rows.single().state)

            vm.onEvent(SalesMemoRegisterAction.RequestReturn("memo-1"))
            val line = vm.state.await { it.returnLines.isNotEmpty() }.returnLines.single()
            // The return form starts from the full memo quantity of 3.
            assertEquals(3, line.qty)
            // The quantity is passed as text, as an input field would give it.
            vm.onEvent(SalesMemoRegisterAction.UpdateReturnQty(line.line.lineId, "1"))
            // Waiting for a total of 1 makes sure the edit was applied before the return is
            // confirmed.
            vm.state.await { it.returnTotalQty == 1 }
            vm.onEvent(SalesMemoRegisterAction.ConfirmReturn)
            val returned = (vm.effect.next() as SalesMemoRegisterEffect.ShowSnackbar).message
            assertTrue(returned.startsWith("Goods returned against the memo"), returned)
            // Returning some but not all of the packs moves the memo to PART_RETURNED.
            vm.state.await { it.rows.single().state == MemoState.PART_RETURNED }

            vm.onEvent(SalesMemoRegisterAction.ToggleSelection("memo-1"))
            // Conversion works on the ticked memos, so memo-1 must be in selectedIds before
            // RequestConvert.
            vm.state.await { it.selectedIds == setOf("memo-1") }
            vm.onEvent(SalesMemoRegisterAction.RequestConvert)
            // RequestConvert only fills a preview, and the memo turns CONVERTED only after
            // ConfirmConvert below.
            val preview = vm.state.await { it.conversionPreview != null }.conversionPreview!!
            // The 2 packs still out: 200 plus 18% GST.
            assertEquals(Triple(200.0, 36.0, 236.0), Triple(preview.memoTotal, preview.taxToBeAdded, preview.invoiceTotal))
            vm.onEvent(SalesMemoRegisterAction.ConfirmConvert)
            val converted = (vm.effect.next() as SalesMemoRegisterEffect.ShowSnackbar).message
            assertTrue(converted.startsWith("Tax invoice ") && converted.endsWith(" raised from 1 memo(s)"), converted)
            // The invoice number is cut from between the message's fixed start and end, for the
            // export check below.
            val invoiceNo = converted.removePrefix("Tax invoice ").removeSuffix(" raised from 1 memo(s)")
            // A converted memo stays in the register with state CONVERTED.
            vm.state.await { it.rows.single().state == MemoState.CONVERTED }

            vm.onEvent(SalesMemoRegisterAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as SalesMemoRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Columns 1 to 6: the memo still shows its original 300.00 and 3 packs, beside
            // Converted and the new invoice number.
            assertEquals(listOf("MEMO-1", "Rao Mart", "300.00", "Converted", "3", invoiceNo), csv[1].subList(1, 7))
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a refusal stays on screen while its snackbar runs`(@TempDir dir: File): Unit = reportsGraph(dir).use { graph ->
        ReportBooks(graph)
        val vm = graph.koin.get<SalesMemoRegisterViewModel>()
        runComposeUiTest {
            // The screen gets the same view model the test drives, so the onEvent calls below show
            // on it.
            setContent { SalesMemoRegisterScreen(vm) }
            // RequestConvert is sent only after the rows have loaded, while nothing is ticked.
            waitUntil(timeoutMillis = 20_000) { vm.state.value.rows.isNotEmpty() }
            vm.onEvent(SalesMemoRegisterAction.RequestConvert)
            waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Tick the memos you want to bill.").fetchSemanticsNodes().isNotEmpty() }
            // A second later on the test clock, the message must still be on screen.
            mainClock.advanceTimeBy(1_000)
            onNodeWithText("Tick the memos you want to bill.").assertExists()
        }
    }

    @Test
    fun `a partial return takes back only the quantities entered`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            val books = ReportBooks(graph)
            // MEMO-2 to Rao: 4 packs of B1 and 2 of P1 at 100, no tax.
            val p1 = graph.koin.get<ItemRepository>().getActiveBatchesForItem(books.itemId).first().single { it.batchNumber == "P1" }.id
            // Each line's taxable and total amounts are qty × 100, so 4 packs give 400.0.
            fun line(id: String, batchId: String, qty: Int) = InvoiceItemEntity(
                id, "memo-2", batchId, qty, 100.0, 0.0, 0.0, qty * 100.0, 0.0, 0.0, 0.0, 0.0, 0.0, qty * 100.0,
                Uom.PCS, 60.0, 100.0, uomConversion = 1, lineOfferAmount = 0.0,
            )
            // The memo is saved as a SALES_MEMO of 600, that is 400 for B1 plus 200 for P1.
            graph.koin.get<BillingRepository>().saveInvoice(
                InvoiceEntity("memo-2", books.rao.id, "MEMO-2", books.at(9), InvoiceType.SALES_MEMO, 600.0, 0.0, 0.0, 0.0, 0.0, 0.0, 600.0),
                listOf(line("m2-a", books.batchId, 4), line("m2-b", p1, 2)), books.rao.id, 600.0,
            )
            val db = graph.koin.get<AppDatabase>()
            // Reads B1 and P1 stock and Rao's pending balance straight from the DAOs, once before
            // the return and once after.
            suspend fun stockAndBalance() = Triple(
                db.batchDao().getBatchById(books.batchId)!!.currentStockBase, db.batchDao().getBatchById(p1)!!.currentStockBase,
                db.masterDataDao().getPartyById(books.rao.id)!!.pendingBalance,
            )
            // Captured after the memo is saved, so only the return's effect shows in the final
            // comparison.
            val (b1, p1Stock, balance) = stockAndBalance()
            val vm = graph.koin.get<SalesMemoRegisterViewModel>()
            // Two rows are expected: MEMO-1 from the books and the new MEMO-2.
            vm.state.await { it.rows.size == 2 }

            vm.onEvent(SalesMemoRegisterAction.RequestReturn("memo-2"))
            vm.state.await { it.returnLines.size == 2 }
            // m2-a is set to 0, so only one P1 pack goes back.
            vm.onEvent(SalesMemoRegisterAction.UpdateReturnQty("m2-a", "0"))
            vm.onEvent(SalesMemoRegisterAction.UpdateReturnQty("m2-b", "1"))
            // A total of 1 confirms that both edits were applied before the return is confirmed.
            vm.state.await { it.returnTotalQty == 1 }
            vm.onEvent(SalesMemoRegisterAction.ConfirmReturn)
            // Taking the effect waits for the return to finish before the repository and the DAOs
            // are read.
            vm.effect.next()

            val left = graph.koin.get<SalesMemoRepository>().getReturnableLines("memo-2").associate { it.lineId to it.returnableQty }
            // m2-a keeps all 4 packs returnable, while m2-b drops from 2 to 1.
            assertEquals(mapOf("m2-a" to 4, "m2-b" to 1), left)
            // B1 is unchanged, P1 gets 1 pack back, and Rao owes 100 less, one pack at 100 with no
            // tax.
            assertEquals(Triple(b1, p1Stock + 1, balance - 100.0), stockAndBalance())
        }
    }
}
