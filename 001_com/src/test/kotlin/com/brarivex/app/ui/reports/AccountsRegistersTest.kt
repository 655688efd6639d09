/*
 * Runs three register view models in turn over one set of seeded books: supplier payments,
 * write-offs and expenses. For each, it waits for rows, checks totals or breakdowns, exports a CSV
 * and reads its path back from the snackbar effect. The payments register also sets its
 * payment-mode filter to CASH, which hides the NEFT voucher, and then to null, which restores it.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.ui.expenseregister.ExpenseRegisterAction
import com.brarivex.app.ui.expenseregister.ExpenseRegisterEffect
import com.brarivex.app.ui.expenseregister.ExpenseRegisterViewModel
import com.brarivex.app.ui.supplierpaymentsregister.SupplierPaymentRegisterAction
import com.brarivex.app.ui.supplierpaymentsregister.SupplierPaymentRegisterEffect
import com.brarivex.app.ui.supplierpaymentsregister.SupplierPaymentRegisterViewModel
import com.brarivex.app.ui.writeoffregister.WriteOffRegisterAction
import com.brarivex.app.ui.writeoffregister.WriteOffRegisterEffect
import com.brarivex.app.ui.writeoffregister.WriteOffRegisterViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The supplier payments, write-offs and expenses registers, filtered and exported. */
class AccountsRegistersTest {

    @Test
    fun `each register lists its vouchers, filters them, and exports them`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)

            val payments = graph.koin.get<SupplierPaymentRegisterViewModel>()
            // The only payment voucher, PV-1, paid 1000 by NEFT.
            assertEquals(1000.0, payments.state.await { it.rows.isNotEmpty() }.totalAmount, 0.001)
            payments.onEvent(SupplierPaymentRegisterAction.FilterByPaymentMode(PaymentMode.CASH))
            // No CASH payment exists, so the filtered list must be empty; checking the mode too
            // skips the state from before the filter applied.
            payments.state.await { it.selectedPaymentMode == PaymentMode.CASH && it.rows.isEmpty() }
            payments.onEvent(SupplierPaymentRegisterAction.FilterByPaymentMode(null))
            // Null clears the filter and brings PV-1 back, so the export that follows covers all
            // payments.
            payments.state.await { it.rows.isNotEmpty() }
            payments.onEvent(SupplierPaymentRegisterAction.Export(ExportFormat.CSV))
            val paymentsCsv = csvRows((payments.effect.next() as SupplierPaymentRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // The first column is dropped, and the trailing empty string is a blank last column.
            assertEquals(listOf("PV-1", "Amul Dairy", "1000.00", "NEFT", "NEFT-77", ""), paymentsCsv[1].drop(1))

            val writeOffs = graph.koin.get<WriteOffRegisterViewModel>()
            val writeOff = writeOffs.state.await { it.rows.isNotEmpty() }
            // breakdown pairs each reason with its total; the one write-off is 40 against INV-2.
            assertEquals(listOf(WriteOffReason.SETTLEMENT_DISCOUNT to 40.0), writeOff.breakdown)
            writeOffs.onEvent(WriteOffRegisterAction.Export(ExportFormat.CSV))
            val writeOffCsv = csvRows((writeOffs.effect.next() as WriteOffRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // Columns 1 to 4 are the party, the bill, the bill total of 590 and the 40 written
            // off.
            assertEquals(listOf("Rao Mart", "INV-2", "590.00", "40.00"), writeOffCsv[1].subList(1, 5))

            val expenses = graph.koin.get<ExpenseRegisterViewModel>()
            val expense = expenses.state.await { it.rows.isNotEmpty() }
            // The single 250 freight expense has no route, so byRoute groups it under "No route".
            assertEquals(listOf(ExpenseCategory.FREIGHT_INBOUND to 250.0), expense.byCategory)
            assertEquals(listOf("No route" to 250.0), expense.byRoute)
            expenses.onEvent(ExpenseRegisterAction.Export(ExportFormat.CSV))
            val expenseCsv = csvRows((expenses.effect.next() as ExpenseRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            // The cash mode is written as "Cash", and "Ravi" is the name of employee emp-1, who
            // recorded the expense.
            assertEquals(listOf("EXP-1", ExpenseCategory.FREIGHT_INBOUND.displayName, "250.00", "Cash", "City Transport", "No route", "Ravi", ""), expenseCsv[1].drop(1))
        }
    }
}
