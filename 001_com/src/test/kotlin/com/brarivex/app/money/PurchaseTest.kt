/*
 * Saves purchase bills through the purchase view model and checks the resulting bill, batch stock
 * and supplier balance. fillBill waits for suppliers and items to load, then fills the form's
 * first line for the only seeded supplier and item: ten pieces of a new batch at a rate of 50 and
 * an MRP of 80. One test saves such a bill. The other shows that a missing number and a date
 * inside locked books are each refused, with nothing stored.
 */
package com.brarivex.app.money

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.money.MoneyBooks.Companion.DAY
import com.brarivex.app.money.MoneyBooks.Companion.SUPPLIER
import com.brarivex.app.money.MoneyBooks.Companion.ddmmyy
import com.brarivex.app.ui.purchase.PurchaseUiAction
import com.brarivex.app.ui.purchase.PurchaseViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Recording a supplier's purchase bill from the PURCHASE screen. */
class PurchaseTest {

    /**
     * single() depends on MoneyBooks seeding exactly one supplier and one item, and every line
     * action uses the first line's id.
     */
    private suspend fun PurchaseViewModel.fillBill(invoiceNo: String, date: String) {
        val s = uiState.await { it.suppliers.isNotEmpty() && it.items.isNotEmpty() }
        val line = s.lines.first().id
        onEvent(PurchaseUiAction.OnSupplierSelected(s.suppliers.single()))
        onEvent(PurchaseUiAction.OnInvoiceNumberUpdated(invoiceNo))
        onEvent(PurchaseUiAction.OnInvoiceDateUpdated(date))
        onEvent(PurchaseUiAction.OnItemSelected(line, s.items.single()))
        onEvent(PurchaseUiAction.OnBatchQueryUpdated(line, "B-NEW"))
        onEvent(PurchaseUiAction.OnExpiryDateUpdated(line, "1230"))
        onEvent(PurchaseUiAction.OnQtyUpdated(line, "10"))
        onEvent(PurchaseUiAction.OnPurchaseRateUpdated(line, "50"))
        onEvent(PurchaseUiAction.OnMrpUpdated(line, "80"))
    }

    @Test
    fun `a saved purchase bill stocks the new batch and raises what is owed to the supplier`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            val vm = books.get<PurchaseViewModel>()
            // The bill is dated today, typed in ddMMyy form.
            vm.fillBill("SUP-101", ddmmyy(System.currentTimeMillis()))
            vm.onEvent(PurchaseUiAction.SavePurchase)
            vm.uiState.await { it.saveSuccess }

            val bill = books.documents(SUPPLIER, InvoiceType.PURCHASE).single()
            assertEquals("SUP-101", bill.invoiceNumber)
            // 10 × 50 plus 12% GST, split as CGST and SGST inside West Bengal.
            assertEquals(560.0, bill.grandTotal, 0.001)
            // 500 × 12% gives 60 of GST, so the CGST half is 30.
            assertEquals(30.0, bill.totalCgst, 0.001)
            // The new batch holds the ten pieces, and the supplier is owed the full 560.
            assertEquals(10, books.stock("B-NEW"))
            assertEquals(560.0, books.balanceOf(SUPPLIER), 0.001)
        }
    }

    @Test
    fun `a bill without its number, or dated inside the locked books, is refused and writes nothing`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            val now = System.currentTimeMillis()
            val company = books.db.masterDataDao().getCompany()!!
            // Locking the books up to yesterday puts a bill dated five days back inside the locked
            // period.
            books.db.masterDataDao().upsertCompany(company.copy(lockDateMillis = now - DAY))
            val vm = books.get<PurchaseViewModel>()

            // With a blank number, saving sets invoiceNumberError and leaves saveError null, so
            // the missing number is reported on its field rather than as a save error.
            vm.fillBill("", ddmmyy(now - 5 * DAY))
            vm.onEvent(PurchaseUiAction.SavePurchase)
            assertTrue(vm.uiState.await { it.invoiceNumberError }.saveError == null)

            vm.onEvent(PurchaseUiAction.OnInvoiceNumberUpdated("SUP-102"))
            vm.onEvent(PurchaseUiAction.SavePurchase)
            // Once the number is filled in, the date is refused: invoiceDateError is set and
            // saveError names the lock.
            val refused = vm.uiState.await { it.saveError != null }
            assertTrue(refused.invoiceDateError)
            assertTrue(refused.saveError!!.startsWith("Books are locked up to"), refused.saveError)

            // Neither attempt stored a bill, a batch or any change to the supplier balance.
            assertEquals(emptyList(), books.documents(SUPPLIER, InvoiceType.PURCHASE))
            assertEquals(null, books.stock("B-NEW"))
            assertEquals(0.0, books.balanceOf(SUPPLIER), 0.001)
        }
    }
}
