/*
 * Drives the order-management view model and screen over BillingBooks, with field orders seeded
 * through fieldOrder and bills linked to them through bill. Most tests send UI actions and wait on
 * uiState. Billing hands orders over to BillingViewModel through DesktopNavigator. The short-close
 * test also runs the backend from startStubBackend and signs in against it, so the server's copy
 * of the order can be checked as well. The last test renders OrdersManagementScreen and clicks
 * through it to a reprint.
 */
package com.brarivex.app.billing

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.brarivex.app.billing.BillingBooks.Companion.CUSTOMER
import com.brarivex.app.billing.BillingBooks.Companion.SALESMAN
import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.repository.LoginOutcome
import com.brarivex.app.repository.LoginRepository
import com.brarivex.app.stubs.startStubBackend
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.billing.BillingViewModel
import com.brarivex.app.ui.ordermanagement.OrdersManagementEffect
import com.brarivex.app.ui.ordermanagement.OrdersManagementScreen
import com.brarivex.app.ui.ordermanagement.OrdersManagementUiAction
import com.brarivex.app.ui.ordermanagement.OrdersManagementViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Reviewing field orders, billing them, short-closing one, and reprinting a linked bill. */
class OrdersTest {

    /**
     * Takes the next effect, which must be a snackbar, and gives up after 20 seconds.
     */
    private suspend fun OrdersManagementViewModel.message(): String =
        withTimeout(20_000) { (effects.first() as OrdersManagementEffect.ShowSnackbar).message }

    @Test
    fun `an order's detail shows what is left to bill and its linked bill with the due`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            books.fieldOrder("ord-1", qty = 4)
            // Billing 3 of the 4 ordered pieces leaves the order partly billed.
            books.bill("inv-1", "INV-1", qty = 3, orderId = "ord-1")
            val vm = books.get<OrdersManagementViewModel>()
            val watcher = watch(vm.uiState)
            val open = vm.uiState.await { it.openOrders.isNotEmpty() }
            assertEquals(OrderStatus.PARTIAL, open.openOrders.single().status)
            vm.onEvent(OrdersManagementUiAction.ToggleSalesmanFilter(SALESMAN))
            // The filter is set to the order's own salesman, so the one order stays in the list.
            vm.uiState.await { s -> s.salesmanFilters.single().selected && s.openOrders.size == 1 }
            vm.onEvent(OrdersManagementUiAction.OpenOrderDetailsClicked("ord-1"))
            val detail = vm.uiState.await { it.detail != null }.detail!!
            watcher.cancel()

            // 4 ordered minus 3 billed leaves 1 to bill, so the order can still be billed.
            assertEquals("1 of 4 Pcs to bill", detail.items.single().qtyText)
            assertTrue(detail.canBill)
            val bill = detail.linkedInvoices.single()
            // 3 × 100 × 1.12 = 336. bill records no payment, so the whole amount is still due.
            assertEquals(listOf("INV-1", "₹336.00", "₹336 due"), listOf(bill.invoiceNumber, bill.amountLabel, bill.dueLabel))
        }
    }

    @Test
    fun `billing a customer's orders opens billing with both orders loaded`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            books.fieldOrder("ord-1", qty = 4)
            books.fieldOrder("ord-2", qty = 2)
            val orders = books.get<OrdersManagementViewModel>()
            val watcher = watch(orders.uiState)
            orders.uiState.await { it.openOrders.size == 2 }
            orders.onEvent(OrdersManagementUiAction.BillAllForCustomer(CUSTOMER))
            // BillAllForCustomer only hands the ids to the navigator. Their order is not fixed, so
            // they are compared as a set.
            assertEquals(setOf("ord-1", "ord-2"), books.get<DesktopNavigator>().pendingOrdersToBill.value?.toSet())

            val billing = books.get<BillingViewModel>()
            val billingWatcher = watch(billing.uiState)
            // The billing view model picks up the pending ids and loads both orders into one bill.
            val loaded = billing.uiState.await { it.sourceOrderIds.size == 2 }
            billingWatcher.cancel()
            watcher.cancel()
            assertEquals(CUSTOMER, loaded.selectedCustomer?.id)
            // Line order is not fixed, so the quantities are sorted before comparing.
            assertEquals(listOf("2", "4"), loaded.lines.map { it.quantity }.sorted())
            // Once consumed, the handoff is cleared so the orders are not loaded a second time.
            assertEquals(null, books.get<DesktopNavigator>().pendingOrdersToBill.value)
        }
    }

    @Test
    fun `short-closing an order closes it on the server and here`(@TempDir dir: File): Unit = runBlocking {
        // try/finally stops the backend even when an assertion or the login fails.
        val backend = startStubBackend()
        try {
            // Passing the backend's bootstrap key leaves the books signed out, so the test logs in
            // itself.
            BillingBooks(dir, backend.baseUrl, backend.state.settings.bootstrapKey).use { books ->
                assertEquals(LoginOutcome.Success, books.get<LoginRepository>().login("demo", "owner1", "112233", ApiClientType.DESKTOP))
                books.fieldOrder("ord-1", qty = 4)
                val order = buildJsonObject { put("order", buildJsonObject { put("id", JsonPrimitive("ord-1")); put("status", JsonPrimitive("PENDING")) }) }
                // The server gets its own pending copy of the order, so there is a row for the
                // short-close to update.
                backend.state.upsert("dist-demo", "orders", "ord-1", order)

                val vm = books.get<OrdersManagementViewModel>()
                // Requesting only opens the confirmation. The order closes once the confirm action
                // is sent.
                vm.onEvent(OrdersManagementUiAction.RequestShortClose("ord-1"))
                vm.onEvent(OrdersManagementUiAction.ConfirmShortClose)
                assertEquals("Order closed — status updated to Short_closed", vm.message())

                assertEquals(OrderStatus.SHORT_CLOSED, books.db.orderDao().getOrderById("ord-1")!!.status)
                val stored = backend.state.rows("dist-demo", "orders").single()
                // The server row's status changed too, not only the local order.
                assertEquals("SHORT_CLOSED", stored["order"]!!.jsonObject["status"]!!.jsonPrimitive.content)
            }
        } finally {
            backend.stop()
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a bill linked to an order is shown and reprinted as the duplicate`(@TempDir dir: File): Unit = BillingBooks(dir).use { books ->
        runBlocking {
            books.fieldOrder("ord-1", qty = 4)
            // The bill covers all 4 ordered pieces: 400 taxable + 48 tax = 448.
            books.bill("inv-1", "INV-1", qty = 4, orderId = "ord-1")
        }
        val vm = books.get<OrdersManagementViewModel>()
        runComposeUiTest {
            setContent { OrdersManagementScreen(vm) }
            // Linked bills show under History. Each waitUntil below waits for asynchronously
            // loaded rows to appear before clicking.
            onNodeWithText("History").performClick()
            waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("Maa Tara Stores").fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText("Maa Tara Stores").performClick()
            waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("INV-1").fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText("Soap 100g").assertExists()
            onNodeWithText("INV-1").performClick()
            waitUntil(timeoutMillis = 20_000) { onAllNodesWithText("REPRINT").fetchSemanticsNodes().isNotEmpty() }
            assertEquals(listOf(4), vm.uiState.value.invoiceDetail!!.lines.map { it.quantity })
            onNodeWithText("REPRINT").performClick()
            // Printing finishes asynchronously, so the test waits for a receipt before reading
            // pages.
            waitUntil(timeoutMillis = 20_000) { books.printer.receipts.isNotEmpty() }
        }
        val receipt = books.printer.receipts.single()
        // A reprint of a saved bill is marked as the duplicate copy.
        assertEquals(InvoiceCopy.DUPLICATE, receipt.invoiceCopy)
        assertTrue(books.printer.ink(books.printer.pages.single()) > 1000, "the printed page is blank")
        val words = books.printer.words(receipt)
        // 448.00 is the bill's grand total from 4 × 100 × 1.12.
        assertTrue(words.any { "INV-1" in it } && words.any { "448.00" in it }, "$words")
    }
}
