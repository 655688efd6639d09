/*
 * Drives the voucher entry view model against seeded books and checks what it stores. Each test
 * seeds sales or a supplier balance through MoneyBooks, selects a voucher type and party, fills
 * the form through actions and saves. It then waits for the confirmation message and reads the
 * stored receipt, payment or allocation split straight from the database or repository. Two tests
 * call PaymentAllocationRepository directly to cover credit already on the customer's account.
 * State changes arrive asynchronously, so every step that depends on loaded data first waits on
 * the state flow.
 */
package com.brarivex.app.money

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.money.MoneyBooks.Companion.CUSTOMER
import com.brarivex.app.money.MoneyBooks.Companion.OWNER
import com.brarivex.app.money.MoneyBooks.Companion.SUPPLIER
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.ui.voucher.VoucherAction
import com.brarivex.app.ui.voucher.VoucherType
import com.brarivex.app.ui.voucher.VoucherViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The MONEY › Voucher Entry tab. */
class VoucherTest {

    /**
     * Switches the voucher type before looking the party up, so the party comes from the list
     * shown after the switch. It waits until that list holds the id, then sends the id and name
     * taken from the listed entry.
     */
    private suspend fun VoucherViewModel.pick(type: VoucherType, partyId: String) {
        onEvent(VoucherAction.SwitchType(type))
        val party = filteredParties.await { list -> list.any { it.id == partyId } }.first { it.id == partyId }
        onEvent(VoucherAction.SelectParty(party.id, party.name))
    }

    @Test
    fun `a customer receipt is allocated to the oldest bills first`(@TempDir dir: File): Unit = runBlocking {
        // INV-A is 10 days old and INV-B 2, so INV-A is the oldest. A 400 receipt fills its 300
        // and leaves 100 for INV-B, and the customer's 500 owed falls to 100.
        MoneyBooks(dir).use { books ->
            books.sale("inv-a", "INV-A", 300.0, daysAgo = 10)
            books.sale("inv-b", "INV-B", 200.0, daysAgo = 2)
            val vm = books.get<VoucherViewModel>()
            vm.pick(VoucherType.RECEIPT, CUSTOMER)
            // Both open bills must be in the state before the amount is entered and saved.
            vm.state.await { it.openBills.size == 2 }
            vm.onEvent(VoucherAction.UpdateAmount("400"))
            vm.onEvent(VoucherAction.UpdateReferenceNo("CHQ-55"))
            vm.onEvent(VoucherAction.Save)
            // Only the start of the saved message is matched; the rest of its text is not checked.
            vm.state.await { it.message?.startsWith("Receipt of ₹400.00 saved") == true }

            // The receipt is read back as the single collection pending sync, so the voucher wrote
            // exactly one.
            val receipt = books.db.fieldCollectionDao().getPendingSyncCollections().single()
            assertEquals(400.0, receipt.amount, 0.001)
            assertEquals("CHQ-55", receipt.referenceNumber)
            val split = books.get<PaymentAllocationRepository>().getCurrentSplit(receipt.id)
            assertEquals(mapOf("inv-a" to 300.0, "inv-b" to 100.0), split)
            assertEquals(100.0, books.balanceOf(CUSTOMER), 0.001)
        }
    }

    @Test
    fun `credit already on account is applied to an open bill without moving the balance`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            books.sale("inv-a", "INV-A", 300.0, daysAgo = 3)
            val allocations = books.get<PaymentAllocationRepository>()
            // A 100 cash receipt saved with an empty split leaves its whole amount as credit that
            // is not tied to any bill.
            val receiptId = allocations.saveReceipt(CUSTOMER, OWNER, 100.0, PaymentMode.CASH, null, null, emptyMap())
            val vm = books.get<VoucherViewModel>()
            vm.pick(VoucherType.RECEIPT, CUSTOMER)
            // Waits for the one bill and the 100 of unpinned credit; the credit is tested as above
            // 99 rather than equal to 100.
            vm.state.await { it.openBills.size == 1 && it.unpinnedCredit > 99.0 }
            vm.onEvent(VoucherAction.SetApplyCreditMode(true))
            vm.onEvent(VoucherAction.Save)
            // In apply-credit mode Save needs no amount; the message reports 100 applied to one
            // bill.
            vm.state.await { it.message == "Applied ₹100.00 from the customer's account to 1 bill ✓" }

            assertEquals(mapOf("inv-a" to 100.0), allocations.getCurrentSplit(receiptId))
            assertEquals(0.0, allocations.getUnappliedCredit(CUSTOMER), 0.001)
            // The balance is 300 − 100 = 200, the same as before applying, because the receipt
            // lowered it when it was saved. Applying only moves the credit onto INV-A, so the
            // unapplied credit falls to 0.
            assertEquals(200.0, books.balanceOf(CUSTOMER), 0.001)
        }
    }

    @Test
    fun `credit from two receipts cannot settle a bill past what it owes`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            books.sale("inv-a", "INV-A", 300.0, daysAgo = 3)
            val allocations = books.get<PaymentAllocationRepository>()
            allocations.saveReceipt(CUSTOMER, OWNER, 100.0, PaymentMode.CASH, null, null, emptyMap())
            allocations.saveReceipt(CUSTOMER, OWNER, 300.0, PaymentMode.CASH, null, null, emptyMap())
            // 100 + 300 from the two receipts would each fit the 300 bill alone, but not together.
            assertFailsWith<IllegalArgumentException> { allocations.applyCreditToBills(CUSTOMER, OWNER, mapOf("inv-a" to 400.0)) }
            // The refused call leaves all 400 of credit unapplied, so nothing from either receipt
            // was pinned to the bill.
            assertEquals(400.0, allocations.getUnappliedCredit(CUSTOMER), 0.001)
        }
    }

    @Test
    fun `a supplier payment is recorded and lowers what is owed`(@TempDir dir: File): Unit = runBlocking {
        // The supplier starts out owed 500 and no bills are seeded. pick has already waited for
        // the party, so the amount can be entered straight away.
        MoneyBooks(dir, supplierBalance = 500.0).use { books ->
            val vm = books.get<VoucherViewModel>()
            vm.pick(VoucherType.PAYMENT, SUPPLIER)
            vm.onEvent(VoucherAction.UpdateAmount("150"))
            vm.onEvent(VoucherAction.UpdatePaymentMode(PaymentMode.NEFT))
            vm.onEvent(VoucherAction.UpdateReferenceNo("UTR-9"))
            vm.onEvent(VoucherAction.Save)
            vm.state.await { it.message == "Payment saved successfully ✓" }

            // getAllPayments is a flow; first() takes its current list, which must hold only this
            // payment.
            val payment = books.db.supplierPaymentDao().getAllPayments().first().single()
            assertEquals(SUPPLIER, payment.supplierId)
            assertEquals(150.0, payment.amount, 0.001)
            assertEquals(PaymentMode.NEFT, payment.paymentMode)
            assertEquals("UTR-9", payment.referenceNo)
            // 500 − 150 = 350 is still owed to the supplier.
            assertEquals(350.0, books.balanceOf(SUPPLIER), 0.001)
        }
    }
}
