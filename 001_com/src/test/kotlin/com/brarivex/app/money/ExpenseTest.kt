/*
 * Fills the expense form through its view model and checks the expense row that is stored. Routes
 * must load before the route can be selected. After saving, the form clears its category, and the
 * pending-sync expense carries every value entered together with the owner's id.
 */
package com.brarivex.app.money

import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.money.MoneyBooks.Companion.OWNER
import com.brarivex.app.money.MoneyBooks.Companion.ROUTE
import com.brarivex.app.ui.expense.ExpenseAction
import com.brarivex.app.ui.expense.ExpenseViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Recording an expense from MONEY › Expenses. */
class ExpenseTest {
    @Test
    fun `an expense is recorded against its route by the signed-in employee`(@TempDir dir: File): Unit = runBlocking {
        MoneyBooks(dir).use { books ->
            val vm = books.get<ExpenseViewModel>()
            // Waiting for the routes makes the seeded route available to select.
            vm.state.await { it.routes.isNotEmpty() }
            vm.onEvent(ExpenseAction.SelectCategory(ExpenseCategory.FUEL_AND_VEHICLE))
            vm.onEvent(ExpenseAction.UpdateAmount("450"))
            vm.onEvent(ExpenseAction.SelectPaymentMode(PaymentMode.UPI))
            vm.onEvent(ExpenseAction.UpdatePaidTo("HP pump"))
            vm.onEvent(ExpenseAction.SelectRoute(ROUTE))
            vm.onEvent(ExpenseAction.Save)
            // A cleared category after the message appears shows that the form was reset once the
            // save finished.
            val after = vm.state.await { it.message != null && !it.isSaving }
            assertEquals(null, after.category)

            val expense = books.db.expenseDao().getPendingSyncExpenses().single()
            assertEquals(ExpenseCategory.FUEL_AND_VEHICLE, expense.category)
            assertEquals(450.0, expense.amount, 0.001)
            assertEquals(PaymentMode.UPI, expense.paymentMode)
            assertEquals("HP pump", expense.paidTo)
            assertEquals(ROUTE, expense.routeId)
            // No employee is picked in the form, so the expense is expected to carry the owner
            // that MoneyBooks signs in.
            assertEquals(OWNER, expense.employeeId)
        }
    }
}
