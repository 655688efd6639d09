/*
 * Drives the counter's billing view model over a BillingBooks graph and then checks what it wrote
 * to the database and sent to the printer. Each test starts a collector on uiState so its
 * WhileSubscribed state stays live. It fills a bill, mostly through billSoap, then sends save and
 * waits for the state that reports the result. Stock, party balance, collections and order status
 * are read straight from the DAOs afterwards.
 */
package com.brarivex.app.billing

import com.brarivex.app.billing.BillingBooks.Companion.CUSTOMER
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.ReceiptData
import com.brarivex.app.ui.billing.BillingDocumentType
import com.brarivex.app.ui.billing.BillingUiAction
import com.brarivex.app.ui.billing.BillingViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.dsl.module

/** A sales bill from the counter, its printout, and bills made from field orders. */
class BillingTest {

    @Test
    fun `a tax invoice with cash received deducts stock, books the balance and the collection`(@TempDir dir: File): Unit = runBlocking {
        // With no gstin argument the customer is registered in West Bengal, so the bill splits
        // into CGST and SGST.
        BillingBooks(dir).use { books ->
            val vm = books.get<BillingViewModel>()
            // The collector is a child of runBlocking, which waits for its children, so the test
            // would never end if it were not cancelled.
            val watcher = watch(vm.uiState)
            vm.billSoap("10")
            // 10 × 100 = 1000 taxable, + 6% CGST + 6% SGST inside West Bengal.
            assertEquals(1120.0, vm.uiState.value.summary.grandTotal, 0.001)
            // The customer pays 500 of the 1120 at once, so 620 stays on account: 1120 − 500.
            vm.onEvent(BillingUiAction.SetAmountReceived("500"))
            vm.onEvent(BillingUiAction.SetReceivedPaymentMode(PaymentMode.UPI))
            vm.onEvent(BillingUiAction.SaveBilling)
            // A message beginning with the tick marks a successful save. The returned state is
            // kept, so the later checks read the screen as it was just after saving.
            val saved = vm.uiState.await { it.saveMessage?.startsWith("✓") == true }
            watcher.cancel()

            val invoice = books.sales().single()
            assertTrue(saved.saveMessage!!.contains(invoice.invoiceNumber))
            assertEquals(listOf(1000.0, 60.0, 60.0, 0.0, 1120.0), with(invoice) { listOf(subTotal, totalCgst, totalSgst, totalIgst, grandTotal) })
            val line = books.db.transactionDao().getInvoiceItemsForInvoices(listOf(invoice.id)).single()
            assertEquals(10, line.quantity)
            // The batch starts with 100 pieces, so billing 10 leaves 90.
            assertEquals(90, books.stock())
            assertEquals(620.0, books.balance(), 0.001)
            // The payment received on the bill is booked as a pending field collection tied to the
            // invoice.
            val cash = books.db.fieldCollectionDao().getPendingSyncCollections().single()
            assertEquals(listOf<Any?>(500.0, PaymentMode.UPI, invoice.id), listOf(cash.amount, cash.paymentMode, cash.invoiceId))
            // The next bill starts empty but still knows the company's state.
            assertEquals("19", saved.companyStateCode)
            // After the save the customer selection is cleared for the next bill.
            assertEquals(null, saved.selectedCustomer)
        }
    }

    @Test
    fun `a bill over the credit limit waits for confirmation before anything is written, taxed by the company as last saved`(@TempDir dir: File): Unit = runBlocking {
        // The limit is 1000 and the opening balance is 0. An empty gstin makes the customer
        // unregistered, so tax follows its state.
        BillingBooks(dir, creditLimit = 1000.0, gstin = "").use { books ->
            // The counter opens before the company's state is saved, and follows SETTINGS › Company once it is.
            val company = books.db.masterDataDao().getCompany()!!
            // Clearing the state makes the counter open with "home state" reported as missing.
            books.db.masterDataDao().upsertCompany(company.copy(state = null))
            val vm = books.get<BillingViewModel>()
            val watcher = watch(vm.uiState)
            vm.uiState.await { it.companyProfileIssues == listOf("home state") }
            // Restoring the company while the screen is open checks that the counter picks up the
            // saved state without being reopened.
            books.db.masterDataDao().upsertCompany(company)
            vm.uiState.await { it.companyProfileIssues.isEmpty() }
            vm.billSoap("10")
            vm.onEvent(BillingUiAction.SaveBilling)
            // The save stops at a confirmation. overBy is 1120 − 1000 = 120.
            val asked = vm.uiState.await { it.showCreditLimitConfirm }
            assertEquals(120.0, asked.creditLimitStatus!!.overBy, 0.001)
            // Before confirmation no invoice exists and the stock is still 100.
            assertTrue(books.sales().isEmpty())
            assertEquals(100, books.stock())

            vm.onEvent(BillingUiAction.ConfirmSaveOverCreditLimit)
            vm.uiState.await { it.saveMessage?.startsWith("✓") == true }
            watcher.cancel()
            // The full 1120 is owed, because nothing was received at the counter.
            assertEquals(1120.0, books.balance(), 0.001)
            // Unregistered but in the company's state: the tax still splits into CGST + SGST.
            assertEquals(listOf(60.0, 60.0, 0.0), with(books.sales().single()) { listOf(totalCgst, totalSgst, totalIgst) })
            // The printed receipt carries the same split as the stored invoice.
            assertEquals(listOf(60.0, 60.0, 0.0), with(books.printer.receipts.single()) { listOf(totalCgst, totalSgst, totalIgst) })
        }
    }

    @Test
    fun `saving a sales memo prints one page titled as a memo, without tax`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            val vm = books.get<BillingViewModel>()
            val watcher = watch(vm.uiState)
            // The document type is set before the line is filled, so the line is priced as a memo
            // with no tax: 3 × 100 = 300.
            vm.onEvent(BillingUiAction.SetDocumentType(BillingDocumentType.SALES_MEMO))
            vm.billSoap("3")
            vm.onEvent(BillingUiAction.SaveBilling)
            val saved = vm.uiState.await { it.saveMessage?.startsWith("✓") == true }
            watcher.cancel()

            val memo = books.sales(InvoiceType.SALES_MEMO).single()
            assertEquals(300.0, memo.grandTotal, 0.001)
            // A save message that mentions a reprint would mean printing failed. This one must
            // not.
            assertTrue("reprint" !in saved.saveMessage!!, saved.saveMessage)
            val page = books.printer.pages.single()
            // More than 1000 dark pixels shows something was actually painted on the page.
            assertTrue(books.printer.ink(page) > 1000, "the printed page is blank")
            // The page is only an image, so its text is read by laying out the printed receipt
            // again.
            val words = books.printer.words(books.printer.receipts.single())
            assertTrue("SALES MEMO - NOT A TAX INVOICE" in words, "$words")
            assertTrue(words.any { memo.invoiceNumber in it } && words.any { "Maa Tara Stores" in it }, "$words")
            assertTrue("RUPEES THREE HUNDRED ONLY" in words, "$words")
        }
    }

    @Test
    fun `a bill whose printing throws after it is saved is cleared, so saving again adds no second invoice`(@TempDir dir: File): Unit = runBlocking {
        BillingBooks(dir).use { books ->
            books.graph.koin.loadModules(
                listOf(module { single<InvoicePrintService> { object : InvoicePrintService { override suspend fun print(receipt: ReceiptData) = error("no printer settings") } } }),
                allowOverride = true,
            )
            // The view model is fetched only after the override, so it is built with the throwing
            // print service.
            val vm = books.get<BillingViewModel>()
            val watcher = watch(vm.uiState)
            vm.billSoap("3")
            vm.onEvent(BillingUiAction.SaveBilling)
            // Waits for the save to end without checking the message, since printing fails after
            // the write.
            vm.uiState.await { !it.isSaving && it.saveMessage != null }
            vm.onEvent(BillingUiAction.SaveBilling)
            // The second save shows no message to wait for, so a fixed pause gives any duplicate
            // write time to land.
            delay(500)
            watcher.cancel()

            assertEquals(1, books.sales().size)
            // Only the first save took stock: 100 − 3 = 97.
            assertEquals(97, books.stock())
        }
    }

    @Test
    fun `a field order loaded from the modal is billed against its lines and completes the order`(@TempDir dir: File): Unit = runBlocking {
        // An unregistered customer in the company's state, so the order's tax still splits.
        BillingBooks(dir, gstin = "").use { books ->
            books.fieldOrder("ord-1", qty = 4)
            val vm = books.get<BillingViewModel>()
            val watcher = watch(vm.uiState)
            // The modal can only offer the order once pending field orders and customers have both
            // loaded.
            vm.uiState.await { s -> s.pendingFieldOrders.size == 1 && s.customers.isNotEmpty() }
            vm.onEvent(BillingUiAction.LoadFieldOrderClicked)
            vm.onEvent(BillingUiAction.FieldOrderSelected("ord-1"))
            // Choosing the order loads its customer and its line of 4 into the bill.
            val loaded = vm.uiState.await { it.sourceOrderIds == listOf("ord-1") }
            assertEquals(CUSTOMER, loaded.selectedCustomer?.id)
            assertEquals(listOf("4"), loaded.lines.map { it.quantity })
            vm.onEvent(BillingUiAction.SaveBilling)
            vm.uiState.await { it.saveMessage?.contains("from field order") == true }
            watcher.cancel()

            val invoice = books.sales().single()
            val line = books.db.transactionDao().getInvoiceItemsForInvoices(listOf(invoice.id)).single()
            // The invoice line points back to the order line that fieldOrder created as
            // "ord-1-line".
            assertEquals("ord-1-line", line.sourceOrderItemId)
            // 4 × 100 = 400 taxable, and 6% of 400 gives 24 each for CGST and SGST.
            assertEquals(listOf(24.0, 24.0, 0.0), with(invoice) { listOf(totalCgst, totalSgst, totalIgst) })
            // All 4 ordered pieces were billed, so the order is completed rather than left
            // partial: 100 − 4 = 96 stock.
            assertEquals(OrderStatus.COMPLETED, books.db.orderDao().getOrderById("ord-1")!!.status)
            assertEquals(96, books.stock())
        }
    }
}
