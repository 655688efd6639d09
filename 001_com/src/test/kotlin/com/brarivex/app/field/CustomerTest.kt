/*
 * Three tests cover a salesman's customers on a TestGraph signed in offline and seeded with
 * seedBeat. They check adding a customer, viewing a shop's bills and one bill's lines, and listing
 * the shop's active offers. Each view model comes from Koin, given the shop or bill id through
 * parametersOf where it needs one. Each test awaits the view model's state until it has loaded
 * before asserting.
 */
package com.brarivex.app.field

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.ui.customer.AddCustomerUiAction
import com.brarivex.app.ui.customer.AddCustomerUiEffect
import com.brarivex.app.ui.customer.AddCustomerViewModel
import com.brarivex.app.ui.customer.AllInvoicesViewModel
import com.brarivex.app.ui.customer.CustomerActionsViewModel
import com.brarivex.app.ui.customer.InvoiceDetailsViewModel
import com.brarivex.app.ui.offers.ActiveOffersViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.core.parameter.parametersOf

/** A salesman's customers: adding one, and what he sees of one (bills, last purchase, offers). */
class CustomerTest {
    @Test
    fun `a new customer is saved on the chosen beat, and a blank form is refused`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            graph.signInAsSalesman()
            graph.seedBeat()
            val add = graph.koin.get<AddCustomerViewModel>()
            // Saving the blank form must raise errors for both name and phone.
            add.onEvent(AddCustomerUiAction.Save)
            val refused = add.uiState.await { it.nameError != null }
            assertEquals("Phone is required", refused.phoneError)

            // The seed has one beat, r-north, so single() checks there is exactly one to choose.
            val beat = add.uiState.await { it.filteredRoutes.isNotEmpty() }.filteredRoutes.single()
            add.onEvent(AddCustomerUiAction.NameChanged("Lakshmi Traders"))
            add.onEvent(AddCustomerUiAction.PhoneChanged("9800000002"))
            add.onEvent(AddCustomerUiAction.RouteSelected(beat))
            // Any state will do, so the first entry is picked.
            add.onEvent(AddCustomerUiAction.StateSelected(IndianState.entries.first()))
            add.onEvent(AddCustomerUiAction.Save)
            assertEquals(AddCustomerUiEffect.CustomerSaved, add.effect.await { true })
            val party = graph.koin.get<PartyRepository>().getActivePartiesByType(PartyType.CUSTOMER).first()
                .single { it.name == "Lakshmi Traders" }
            // The saved customer sits on the chosen beat and is credited to the signed-in
            // salesman.
            assertEquals("r-north" to SALESMAN, party.routeId to party.createdByEmployeeId)
        }
    }

    @Test
    fun `a customer's bills and last purchase are shown, down to a bill's lines`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            graph.signInAsSalesman()
            graph.seedBeat()
            val shop = graph.koin.get<CustomerActionsViewModel> { parametersOf(SHOP) }.uiState.await { !it.isLoading }
            // The seeded bill is dated a day back, so the label reads yesterday.
            assertEquals("Last bought yesterday", shop.lastBought!!.label)
            // Nothing has been paid, so the whole 500 shows as due.
            assertEquals(listOf("INV-1" to "₹500 due"), shop.invoices.map { it.invoiceNumber to it.dueLabel })

            val all = graph.koin.get<AllInvoicesViewModel> { parametersOf(SHOP) }.invoices.await { it.isNotEmpty() }
            assertEquals(listOf(BILL), all.map { it.id })
            val bill = graph.koin.get<InvoiceDetailsViewModel> { parametersOf(BILL) }.uiState.await { !it.isLoading }.details!!
            // The seeded bill has one line of 50 soaps.
            assertEquals(listOf("Soap" to 50), bill.lines.map { it.itemName to it.quantity })
        }
    }

    @Test
    fun `the shop's active offers are listed`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            graph.signInAsSalesman()
            graph.seedBeat()
            val offers = graph.koin.get<ActiveOffersViewModel> { parametersOf(SHOP) }.uiState.await { !it.isLoading }
            val offer = offers.lineOffers.single()
            // The 10% line discount comes from the seeded "Soap week" scheme on the soap item.
            assertEquals(listOf("Soap week", "10% off", "Soap"), listOf(offer.schemeName, offer.discountLabel, offer.itemsLabel))
        }
    }
}
