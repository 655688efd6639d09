/*
 * Collects 300 in cash at the seeded shop through CollectPaymentViewModel, signed in offline as
 * the salesman. The shop owes 500 on one bill. The test checks the form's knock-off summary, the
 * success message, the single pending allocation and the shop's new balance of 500 − 300 = 200. It
 * also checks that the receipt shows under the salesman's collections.
 */
package com.brarivex.app.field

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.ui.collection.CollectPaymentUiAction
import com.brarivex.app.ui.collection.CollectPaymentUiEffect
import com.brarivex.app.ui.collection.CollectPaymentViewModel
import com.brarivex.app.ui.fieldcollection.FieldCollectionViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.core.parameter.parametersOf

/** Collecting a payment at a shop and settling its bills with it. */
class CollectionTest {
    @Test
    fun `a payment settles the oldest bill and shows among the salesman's collections`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            graph.signInAsSalesman()
            graph.seedBeat()
            // parametersOf passes the shop id and its display name to the view model's Koin
            // definition.
            val collect = graph.koin.get<CollectPaymentViewModel> { parametersOf(SHOP, "Ganesh Stores") }
            // Waits until the shop's open bills have loaded before entering an amount.
            collect.uiState.await { it.bills.isNotEmpty() }
            collect.onEvent(CollectPaymentUiAction.AmountChanged("300"))
            collect.onEvent(CollectPaymentUiAction.ModeSelected(PaymentMode.CASH))
            // The whole 300 lands on the only bill, since allocation goes oldest first.
            val ready = collect.uiState.await { it.isFormValid && it.bills.single().amount == 300.0 }
            assertEquals("Oldest first: settling 1 of 1 bill", ready.knockOffSummary)

            collect.onEvent(CollectPaymentUiAction.SaveReceipt)
            // The cast throws if the first effect is anything other than ShowSuccess.
            val saved = collect.effects.await { true } as CollectPaymentUiEffect.ShowSuccess
            assertEquals("Receipt saved — ₹300 recorded, 1 bill settled", saved.message)
            // single() asserts that exactly one allocation is waiting to sync.
            val allocation = graph.koin.get<PaymentAllocationDao>().getPendingSyncAllocations().single()
            assertEquals(BILL to 300.0, allocation.invoiceId to allocation.amount)
            // 500 − 300 = 200 remains due.
            assertEquals(200.0, graph.koin.get<MasterDataDao>().getPartyById(SHOP)!!.pendingBalance, 1e-9)

            val cash = graph.koin.get<FieldCollectionViewModel>().uiState.await { it.physicalGroups.isNotEmpty() }
            // Receipts are grouped by mode; this group is cash with one receipt.
            assertEquals(PaymentMode.CASH to 1, cash.physicalGroups.single().let { it.mode to it.count })
        }
    }
}
