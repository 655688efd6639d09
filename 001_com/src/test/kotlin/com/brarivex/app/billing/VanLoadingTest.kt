/*
 * Tests the van-loading flow through VanLoadViewModel on BillingBooks opened in a temp dir.
 * dispatchBoth sends the same events the screen would: bill two orders, pick the Memari route, add
 * a driver, label the vehicle, select all bills and dispatch. It returns the new load's id. Each
 * test continues from that dispatched van into printing, unloading and reconciling, crediting an
 * undelivered bill, or the Compose report screen. State is awaited after steps whose effect shows
 * up later, with a 20 s limit from the shared await helper.
 */
package com.brarivex.app.billing

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import com.brarivex.app.billing.BillingBooks.Companion.ROUTE
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.VanLoadStatus
import com.brarivex.app.repository.DeliveryState
import com.brarivex.app.ui.vanloading.VanLoadAction
import com.brarivex.app.ui.vanloading.VanLoadTab
import com.brarivex.app.ui.vanloading.VanLoadViewModel
import com.brarivex.app.ui.vanloads.VanLoadsReportScreen
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Loading and dispatching a van, its printouts, unloading it, and crediting what did not arrive. */
class VanLoadingTest {

    /**
     * Bills INV-1 (5 soaps, 560) and INV-2 (3 soaps, 336) to the customer on the Memari route and
     * dispatches both on van WB-12 with a driver added from the form; the van load's id.
     */
    private suspend fun CoroutineScope.dispatchBoth(
        books: BillingBooks, vm: VanLoadViewModel, secondType: InvoiceType = InvoiceType.SALES, secondLines: Int = 1,
    ): String {
        // INV-1 and INV-2 work out at 112 a unit: 5 × 112 = 560 and 3 × 112 = 336.
        books.bill("inv-1", "INV-1", 5)
        // secondType and secondLines let a test bill INV-2 as a sales memo or spread it over two
        // lines.
        books.bill("inv-2", "INV-2", 3, type = secondType, lineCount = secondLines)
        vm.onEvent(VanLoadAction.SelectRoute(ROUTE, "Memari"))
        // Waits until both bills are loadable on the route, because SelectAllInvoices later takes
        // whatever is loadable.
        vm.state.await { it.loadableInvoices.size == 2 }
        vm.onEvent(VanLoadAction.ShowAddDriverDialog)
        vm.onEvent(VanLoadAction.UpdateNewDriverName("Bablu"))
        vm.onEvent(VanLoadAction.UpdateNewDriverPhone("98300 11111"))
        vm.onEvent(VanLoadAction.ConfirmAddDriver)
        // Waiting for the dialog to close makes sure the new driver is saved before the dispatch
        // uses it.
        vm.state.await { !it.showAddDriverDialog }
        vm.onEvent(VanLoadAction.UpdateVehicleLabel("WB-12"))
        vm.onEvent(VanLoadAction.SelectAllInvoices)
        vm.onEvent(VanLoadAction.Dispatch)
        // lastDispatchedVanId is set only once the dispatch has been written, so it marks the end
        // of the step.
        return vm.state.await { it.lastDispatchedVanId != null }.lastDispatchedVanId!!
    }

    @Test
    fun `dispatching a van writes the load with its new driver and takes the bills off the picker`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            val vm = books.get<VanLoadViewModel>()
            val loadId = dispatchBoth(books, vm)
            // Right after dispatch, state carries this confirmation text.
            assertEquals("Van dispatched ✓ These bills now read In Transit.", vm.state.value.message)

            val load = books.db.vanLoadDao().getVanLoadById(loadId)!!
            // The type argument Any? lets values of different types be compared as one list.
            assertEquals(listOf<Any?>("WB-12", ROUTE, VanLoadStatus.DISPATCHED), listOf(load.vehicleLabel, load.routeId, load.status))
            val driver = books.db.masterDataDao().getEmployeeById(load.employeeId)!!
            // The phone was typed as "98300 11111" and is stored without the space.
            assertEquals(listOf<Any>("Bablu", "9830011111", EmployeeRole.DRIVER), listOf(driver.name, driver.phone, driver.role))
            // The load links both bills, whatever their order.
            assertEquals(setOf("inv-1", "inv-2"), books.db.vanLoadDao().getInvoiceLinksForLoad(loadId).map { it.invoiceId }.toSet())
            // Selecting the route again reloads the picker, and dispatched bills no longer appear
            // in it.
            vm.onEvent(VanLoadAction.SelectRoute(ROUTE, "Memari"))
            assertTrue(vm.state.await { it.selectedRouteId == ROUTE }.loadableInvoices.isEmpty())
        }
    }

    @Test
    fun `the loading sheet and the delivery notes of a dispatched van are printed`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            val vm = books.get<VanLoadViewModel>()
            val loadId = dispatchBoth(books, vm)
            vm.onEvent(VanLoadAction.PrintLoadingSheet(loadId))
            // Each print step is awaited through its message before the next one starts.
            vm.state.await { it.message == "Loading sheet sent to printer." }
            vm.onEvent(VanLoadAction.PrintDeliveryNotes(loadId))
            // Two delivery notes are reported, but they share one page.
            vm.state.await { it.message == "Printed 2 delivery note(s)." }

            val pages = books.printer.pages
            // A5 portrait less its margins; one sheet, and both notes share one page.
            assertEquals(2, pages.size)
            assertTrue(pages.all { it.width == 420 && it.height == 595 })
            // Ink above 1000 on every page checks that each page actually carries marks.
            assertTrue(pages.all { books.printer.ink(it) > 1000 }, "a printed page is blank")
        }
    }

    @Test
    fun `unloading accepts one bill and refuses the other, and the refused one can be credited`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            val vm = books.get<VanLoadViewModel>()
            val loadId = dispatchBoth(books, vm)
            vm.onEvent(VanLoadAction.SelectTab(VanLoadTab.UNLOAD))
            vm.onEvent(VanLoadAction.SelectLoad(loadId))
            // Waits for both bills and one item row for each, since each bill here has a single
            // line.
            val loaded = vm.state.await { it.selectedLoadInvoices.size == 2 && it.selectedLoadItems.size == 2 }
            // AcceptAll and RefuseAll take the id of the load's invoice row, not the invoice id.
            vm.onEvent(VanLoadAction.AcceptAll(loaded.selectedLoadInvoices.single { it.invoiceId == "inv-1" }.id))
            vm.onEvent(VanLoadAction.RefuseAll(loaded.selectedLoadInvoices.single { it.invoiceId == "inv-2" }.id))
            // The cash to expect is INV-1's 560; INV-2 came back.
            assertEquals(560.0, vm.state.value.expectedCash, 0.001)
            // Reconcile writes the delivery outcomes onto the bills and marks the load RECONCILED.
            vm.onEvent(VanLoadAction.Reconcile)
            vm.state.await { it.message == "Van reconciled ✓ Delivery outcomes are now on the bills." }

            assertEquals(VanLoadStatus.RECONCILED, books.db.vanLoadDao().getVanLoadById(loadId)!!.status)
            // After reconciling, INV-2 is the only unresolved delivery, in the UNDELIVERED state.
            val undelivered = vm.state.await { it.unresolvedDeliveries.isNotEmpty() }.unresolvedDeliveries.single()
            assertEquals("inv-2" to DeliveryState.UNDELIVERED, undelivered.invoiceId to undelivered.state)

            vm.onEvent(VanLoadAction.RequestCredit(undelivered))
            // A null blockedReason on the single preview line means the credit may be raised.
            assertTrue(vm.state.await { it.canRaiseCredit }.creditPreview.single().blockedReason == null)
            vm.onEvent(VanLoadAction.ConfirmCredit)
            vm.state.await { it.message == "INV-2 credited." }
            // The credit is a SALES_RETURN that points to INV-2 for its full 336.
            val credit = books.sales(InvoiceType.SALES_RETURN).single()
            assertEquals("INV-2", credit.originalInvoiceNumber)
            assertEquals(336.0, credit.grandTotal, 0.001)
            // The credit puts INV-2's 3 units back, so stock is down only by INV-1's 5 units.
            assertEquals(95, books.stock())
            // The customer's 896 of billing less the 336 credit leaves 560 owed.
            assertEquals(560.0, books.balance(), 0.001)
        }
    }

    @Test
    fun `a sales memo that came back and was credited is no longer outstanding`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            val vm = books.get<VanLoadViewModel>()
            // Same flow as the test above, but with INV-2 billed as a SALES_MEMO.
            val loadId = dispatchBoth(books, vm, InvoiceType.SALES_MEMO)
            vm.onEvent(VanLoadAction.SelectTab(VanLoadTab.UNLOAD))
            vm.onEvent(VanLoadAction.SelectLoad(loadId))
            val loaded = vm.state.await { it.selectedLoadInvoices.size == 2 && it.selectedLoadItems.size == 2 }
            vm.onEvent(VanLoadAction.AcceptAll(loaded.selectedLoadInvoices.single { it.invoiceId == "inv-1" }.id))
            vm.onEvent(VanLoadAction.RefuseAll(loaded.selectedLoadInvoices.single { it.invoiceId == "inv-2" }.id))
            vm.onEvent(VanLoadAction.Reconcile)
            vm.onEvent(VanLoadAction.RequestCredit(vm.state.await { it.unresolvedDeliveries.isNotEmpty() }.unresolvedDeliveries.single()))
            vm.state.await { it.canRaiseCredit }
            vm.onEvent(VanLoadAction.ConfirmCredit)
            vm.state.await { it.message == "INV-2 credited." }

            // After the credit, no base quantity of INV-2 is still outstanding.
            assertEquals(0, books.db.vanLoadDao().getOutstandingLinesForInvoice("inv-2").single().outstandingBase)
            vm.state.await { it.unresolvedDeliveries.isEmpty() }
            vm.onEvent(VanLoadAction.SelectTab(VanLoadTab.LOAD))
            vm.onEvent(VanLoadAction.SelectRoute(ROUTE, "Memari"))
            // The credited memo does not come back as loadable on the route.
            assertTrue(vm.state.await { it.selectedRouteId == ROUTE }.loadableInvoices.isEmpty())
            assertEquals(95, books.stock())
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the van loads report lists both lines of a bill that holds one item and batch twice`(@TempDir dir: File): Unit = BillingBooks(dir).use { books ->
        runBlocking { dispatchBoth(books, books.get(), secondLines = 2) }
        runComposeUiTest {
            setContent { VanLoadsReportScreen(books.get()) }
            // waitUntil polls because the screen fills in asynchronously.
            waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("INV-2").fetchSemanticsNodes().size == 2 }
            onAllNodesWithText("INV-1").assertCountEquals(1)
            onAllNodesWithText("3 Pcs").assertCountEquals(2)
        }
    }
}
