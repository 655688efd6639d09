/*
 * Exercises the money screens that settle bills, hand over field cash, and reverse or re-point
 * receipts, each over MoneyBooks with its seeded customer and salesman. Bills come from
 * MoneyBooks.sale. Receipts come from fieldReceipt, which saves a cash receipt from the salesman
 * for the customer directly through the allocation repository. The handover and register tests
 * keep the view model state collected with watch while they act, and cancel it before reading the
 * database. Each test checks the screen state first and then the stored rows and balances.
 */
package com.brarivex.app.money

import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.money.MoneyBooks.Companion.CUSTOMER
import com.brarivex.app.money.MoneyBooks.Companion.SALESMAN
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.ui.collectionregister.CollectionRegisterAction
import com.brarivex.app.ui.collectionregister.CollectionRegisterViewModel
import com.brarivex.app.ui.handover.HandoverAction
import com.brarivex.app.ui.handover.HandoverViewModel
import com.brarivex.app.ui.outstandingbills.OutstandingBillsAction
import com.brarivex.app.ui.outstandingbills.OutstandingBillsViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Settling bills, the cash handover, reversing and re-pointing receipts. */
class CollectionsTest {

    /** Keeps a screen's WhileSubscribed state live, as the screen does while it is shown. */
    private fun CoroutineScope.watch(state: StateFlow<*>) = launch { state.collect {} }

    /**
     * Saves a cash receipt of amount from the salesman for the customer. bills maps invoice ids to
     * the part of the amount set against each and is empty by default; the returned string is the
     * receipt id the tests use later.
     */
    private suspend fun MoneyBooks.fieldReceipt(amount: Double, bills: Map<String, Double> = emptyMap()): String =
        get<PaymentAllocationRepository>().saveReceipt(CUSTOMER, SALESMAN, amount, PaymentMode.CASH, null, null, bills)

    @Test
    fun `writing off part of a bill books a write-off and lowers what the customer owes`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            books.sale("inv-a", "INV-A", 300.0, daysAgo = 40)
            val vm = books.get<OutstandingBillsViewModel>()
            val row = vm.state.await { it.rows.isNotEmpty() }.rows.single()
            vm.onEvent(OutstandingBillsAction.StartSettle(row))
            // Writing off 50 of the 300 should leave 300 − 50 = 250 outstanding.
            vm.onEvent(OutstandingBillsAction.UpdateSettleAmount("50"))
            vm.onEvent(OutstandingBillsAction.UpdateSettleReason(WriteOffReason.SETTLEMENT_DISCOUNT))
            vm.onEvent(OutstandingBillsAction.UpdateSettleNote("round off"))
            vm.onEvent(OutstandingBillsAction.ConfirmSettle)
            // A second confirm before the first write-off lands writes nothing more.
            vm.onEvent(OutstandingBillsAction.ConfirmSettle)
            // The wait needs the settle dialog closed and the row at 250, so the write-off has
            // landed before the total is read.
            assertEquals(250.0, vm.state.await { it.settleTarget == null && it.rows.singleOrNull()?.outstanding == 250.0 }.totalOutstanding, 0.001)

            // single() also proves that the double confirm stored only one pending-sync
            // allocation; it has kind WRITE_OFF and carries the note, and the party's pending
            // balance falls to 250 as well.
            val writeOff = books.db.paymentAllocationDao().getPendingSyncAllocations().single()
            assertEquals(AllocationKind.WRITE_OFF, writeOff.kind)
            assertEquals(50.0, writeOff.amount, 0.001)
            assertEquals("round off", writeOff.notes)
            assertEquals(250.0, books.balanceOf(CUSTOMER), 0.001)
        }
    }

    @Test
    fun `confirming a salesman's handover flags his collections as handed over`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            val first = books.fieldReceipt(120.0)
            val second = books.fieldReceipt(80.0)
            val vm = books.get<HandoverViewModel>()
            val watcher = watch(vm.state)
            // Waiting for the summary before selecting makes sure the pending count of 2 has
            // loaded.
            vm.state.await { s -> s.summaries.any { it.employeeId == SALESMAN && it.pendingCount == 2 } }
            vm.onEvent(HandoverAction.SelectEmployee(SALESMAN))
            assertEquals(200.0, vm.state.await { it.pendingItems.size == 2 }.totalAmount, 0.001)
            // After confirming, the selection clears and the salesman's pending count drops to 0,
            // and both stored collections must be flagged as handed over.
            vm.onEvent(HandoverAction.ConfirmHandover)
            vm.state.await { s -> s.selectedEmployeeId == null && s.summaries.single { it.employeeId == SALESMAN }.pendingCount == 0 }
            watcher.cancel()

            for (id in listOf(first, second)) assertTrue(books.db.fieldCollectionDao().getCollectionById(id)!!.isHandedOver)
        }
    }

    @Test
    fun `reversing a receipt writes a contra entry and puts the bill back in what is owed`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            books.sale("inv-a", "INV-A", 300.0, daysAgo = 5)
            // The receipt of 300 is set entirely against the 300 bill.
            val receipt = books.fieldReceipt(300.0, mapOf("inv-a" to 300.0))
            val vm = books.get<HandoverViewModel>()
            val watcher = watch(vm.state)
            vm.onEvent(HandoverAction.SelectEmployee(SALESMAN))
            // The pending receipt is offered for reversal on the handover screen.
            assertTrue(vm.state.await { it.pendingItems.isNotEmpty() }.canReverse)
            vm.onEvent(HandoverAction.StartReverse(receipt))
            vm.onEvent(HandoverAction.UpdateReverseReason("wrong shop"))
            vm.onEvent(HandoverAction.ConfirmReverse)
            vm.state.await { it.reverseTarget == null && it.pendingItems.isEmpty() }
            watcher.cancel()

            // The reversal writes a contra collection of −300 that points at the receipt and holds
            // the reason as its note. This brings the customer balance back to 300 and reopens the
            // bill with 300 outstanding.
            val contra = books.db.fieldCollectionDao().getPendingSyncCollections().single { it.reversedCollectionId == receipt }
            assertEquals(-300.0, contra.amount, 0.001)
            assertEquals("wrong shop", contra.notes)
            assertEquals(300.0, books.balanceOf(CUSTOMER), 0.001)
            val settlement = books.get<PaymentAllocationRepository>().observeCustomerSettlement(CUSTOMER).first()!!
            assertEquals(300.0, settlement.openBills.single().outstanding, 0.001)
        }
    }

    @Test
    fun `re-pointing a receipt moves its money to other bills`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            books.sale("inv-a", "INV-A", 300.0, daysAgo = 10)
            books.sale("inv-b", "INV-B", 200.0, daysAgo = 2)
            // The bills of 300 and 200 total 500, and the receipt of 300 is first set entirely
            // against the first bill.
            val receipt = books.fieldReceipt(300.0, mapOf("inv-a" to 300.0))
            val vm = books.get<CollectionRegisterViewModel>()
            val watcher = watch(vm.state)
            vm.state.await { s -> s.allRows.any { it.id == receipt } }
            vm.onEvent(CollectionRegisterAction.StartRepoint(receipt))
            vm.state.await { it.repoint != null }
            // The new split gives 100 to the first bill and 200 to the second, which still adds up
            // to 300.
            vm.onEvent(CollectionRegisterAction.UpdateRepointAmount("inv-a", "100"))
            vm.onEvent(CollectionRegisterAction.UpdateRepointAmount("inv-b", "200"))
            vm.onEvent(CollectionRegisterAction.ConfirmRepoint)
            vm.state.await { it.repoint == null }
            watcher.cancel()

            // The stored split matches the new amounts, and the balance stays at 500 − 300 = 200,
            // since the receipt total is unchanged.
            assertEquals(mapOf("inv-a" to 100.0, "inv-b" to 200.0), books.get<PaymentAllocationRepository>().getCurrentSplit(receipt))
            assertEquals(200.0, books.balanceOf(CUSTOMER), 0.001)
        }
    }
}
