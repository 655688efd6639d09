/*
 * Checks the collection register view model over the records ReportBooks writes into the graph.
 * Two collections are listed, filtered by payment mode and then salesman, exported to CSV, and one
 * of them is reversed. Filters combine, so each step waits on the state for the combined result
 * before the next action.
 */
package com.brarivex.app.ui.collectionregister

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The collections, filtered by mode and salesman, exported, and one reversed. */
class CollectionRegisterTest {

    @Test
    fun `collections are filtered, exported, and a receipt is reversed by a contra entry`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<CollectionRegisterViewModel>()
            // ReportBooks is built only for the records it writes; its two collections total 680.
            val all = vm.state.await { it.allRows.size == 2 }
            assertEquals(680.0, all.totalAmount, 0.001)

            vm.onEvent(CollectionRegisterAction.FilterByPaymentMode(PaymentMode.UPI))
            // With the UPI filter on, one row is left: the 500 from Shah Stores taken by Sunil.
            // The other 180 of the 680 is in another mode.
            val upi = vm.state.await { it.selectedPaymentMode == PaymentMode.UPI }.rows.single()
            assertEquals(Triple("Shah Stores", "Sunil", 500.0), Triple(upi.partyName, upi.employeeName, upi.amount))
            vm.onEvent(CollectionRegisterAction.FilterBySalesman("emp-1"))
            // Sunil is not emp-1, so adding that salesman filter on top of UPI leaves no rows.
            vm.state.await { it.selectedSalesmanId == "emp-1" && it.rows.isEmpty() }
            vm.onEvent(CollectionRegisterAction.FilterBySalesman(null))
            // Clearing the salesman keeps the UPI filter, so the one row comes back.
            vm.state.await { it.selectedSalesmanId == null && it.rows.size == 1 }
            vm.onEvent(CollectionRegisterAction.Export(ExportFormat.CSV))
            // The exported file's path is the snackbar text after its prefix; csvRows reads that
            // file back.
            val csv = csvRows((vm.effect.next() as CollectionRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Drops the header row and the first column, leaving the UPI row's remaining columns.
            assertEquals(listOf("Shah Stores", "500.00", "UPI", "Sunil", "No"), csv.drop(1).single().drop(1))

            vm.onEvent(CollectionRegisterAction.FilterByPaymentMode(null))
            vm.onEvent(CollectionRegisterAction.StartReverse(upi.id))
            vm.onEvent(CollectionRegisterAction.UpdateReverseReason("cheque bounced"))
            vm.state.await { it.reverseTarget?.id == upi.id && it.reverseReason == "cheque bounced" }
            vm.onEvent(CollectionRegisterAction.ConfirmReverse)
            assertEquals(CollectionRegisterEffect.ShowSnackbar("Collection reversed"), vm.effect.next())
            // Reversal adds a third row rather than removing the original. It is a contra entry
            // pointing at the reversed id, with the amount negated and the reason stored as its
            // notes.
            val contra = vm.state.await { it.allRows.size == 3 }.allRows.single { it.reversedCollectionId == upi.id }
            assertEquals(-500.0 to "cheque bounced", contra.amount to contra.notes)
        }
    }
}
