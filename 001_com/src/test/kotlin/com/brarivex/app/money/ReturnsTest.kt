/*
 * Records a credit note and a debit note through the two return view models, then checks stock,
 * note totals and party balances. The sales return splits one batch's goods into a sellable line
 * and a damaged line. The purchase return first saves a supplier bill through the purchase
 * repository, then picks it as the original invoice so the note is tied to that bill. Both tests
 * wait for the saved note label before reading the database.
 */
package com.brarivex.app.money

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.money.MoneyBooks.Companion.CUSTOMER
import com.brarivex.app.money.MoneyBooks.Companion.ITEM
import com.brarivex.app.money.MoneyBooks.Companion.SUPPLIER
import com.brarivex.app.repository.PurchaseLine
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.ui.purchasereturn.PurchaseReturnUiAction
import com.brarivex.app.ui.purchasereturn.PurchaseReturnViewModel
import com.brarivex.app.ui.salesreturn.SalesReturnUiAction
import com.brarivex.app.ui.salesreturn.SalesReturnViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Credit notes and debit notes from the RETURNS tabs. */
class ReturnsTest {

    @Test
    fun `a sales return puts sellable stock back, quarantines damaged stock and credits the customer`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            books.addBatch("batch-b1", "B1", 20)
            val vm = books.get<SalesReturnViewModel>()
            val s = vm.uiState.await { it.customers.isNotEmpty() && it.items.isNotEmpty() }
            vm.onEvent(SalesReturnUiAction.OnCustomerSelected(s.customers.single()))
            // The form starts with one line; AddLine makes the second, and the wait for two lines
            // provides both ids.
            vm.onEvent(SalesReturnUiAction.AddLine)
            val lines = vm.uiState.await { it.lines.size == 2 }.lines.map { it.id }
            for ((line, condition) in lines.zip(listOf(ItemCondition.SELLABLE, ItemCondition.DAMAGED))) {
                vm.onEvent(SalesReturnUiAction.OnItemSelected(line, s.items.single()))
                // Batches load separately for each line after its item is picked, so each line
                // waits for its own list before selecting B1.
                val batch = vm.uiState.await { st -> st.lines.first { it.id == line }.filteredBatches.isNotEmpty() }
                    .lines.first { it.id == line }.filteredBatches.single()
                vm.onEvent(SalesReturnUiAction.OnBatchSelected(line, batch))
                vm.onEvent(SalesReturnUiAction.OnConditionSelected(line, condition))
                vm.onEvent(SalesReturnUiAction.OnQtyUpdated(line, if (condition == ItemCondition.SELLABLE) "2" else "1"))
                vm.onEvent(SalesReturnUiAction.OnRateUpdated(line, "100"))
            }
            vm.onEvent(SalesReturnUiAction.SaveSalesReturn)
            vm.uiState.await { it.savedNoteLabel.startsWith("Credit Note ") }

            val note = books.documents(CUSTOMER, InvoiceType.SALES_RETURN).single()
            // (2 + 1) × 100 = 300, and adding 12% GST gives 336.
            assertEquals(336.0, note.grandTotal, 0.001)
            // Sellable goods go back into B1, 20 + 2 = 22, while the damaged piece lands in a
            // separate QUAR-B1 batch; the customer, starting from 0, is credited 336.
            assertEquals(22, books.stock("B1"))
            assertEquals(1, books.stock("QUAR-B1"))
            assertEquals(-336.0, books.balanceOf(CUSTOMER), 0.001)
        }
    }

    @Test
    fun `a purchase return against the supplier's bill takes the stock out and lowers what is owed`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            books.get<PurchaseRepository>().processAndSavePurchase(
                SUPPLIER, "SUP-7", System.currentTimeMillis(),
                listOf(PurchaseLine(ITEM, "B7", System.currentTimeMillis() + 365 * MoneyBooks.DAY, 10, Uom.PCS, 1, 50.0, 0.0, 80.0, 12.0, 60.0, 0.0)),
                isIgst = false,
            )
            val bill = books.documents(SUPPLIER, InvoiceType.PURCHASE).single()
            val vm = books.get<PurchaseReturnViewModel>()
            val s = vm.uiState.await { it.suppliers.isNotEmpty() && it.items.isNotEmpty() }
            vm.onEvent(PurchaseReturnUiAction.OnSupplierSelected(s.suppliers.single()))
            // Selecting the supplier loads its bills, and the only one is SUP-7.
            val invoice = vm.uiState.await { it.originalInvoices.isNotEmpty() }.originalInvoices.single()
            assertEquals("SUP-7", invoice.number)
            vm.onEvent(PurchaseReturnUiAction.OnOriginalInvoiceSelected(invoice))
            // The prefilled line is capped to the batch's stock once its batches load.
            val line = vm.uiState.await { it.lines.single().availableStockBase == 10 }.lines.single()
            // The prefilled quantity starts at the full 10.
            assertEquals("10", line.qtyBase)
            // Returning 4 of the 10 at 50 gives 200, and adding 12% GST gives 224.
            vm.onEvent(PurchaseReturnUiAction.OnQtyUpdated(line.id, "4"))
            vm.onEvent(PurchaseReturnUiAction.OnReasonSelected(line.id, ReturnReason.DAMAGED_IN_TRANSIT))
            vm.onEvent(PurchaseReturnUiAction.SavePurchaseReturn)
            vm.uiState.await { it.savedNoteLabel.startsWith("Debit Note ") }

            val note = books.documents(SUPPLIER, InvoiceType.PURCHASE_RETURN).single()
            // The debit note points at the original bill it was raised against.
            assertEquals(bill.id, note.originalInvoiceId)
            assertEquals(224.0, note.grandTotal, 0.001)
            // Stock in B7 falls to 10 − 4 = 6, and the supplier is now owed 560 − 224 = 336.
            assertEquals(6, books.stock("B7"))
            assertEquals(560.0 - 224.0, books.balanceOf(SUPPLIER), 0.001)
        }
    }
}
