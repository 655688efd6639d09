/*
 * Exercises the parties screen on a fresh MastersBooks database. It saves a customer on a route
 * created from the form, refuses a regular GST party that has no GSTIN, and deactivates a party.
 * It also fills in missing states, either from the GSTIN or from the company's West Bengal home
 * state, and adds, renames and deactivates routes. Parties come either from the form, filled
 * through fillCustomer, or from customer(), which inserts entities directly. Each test waits on
 * the view model's state before reading the DAOs.
 */
package com.brarivex.app.masters

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.ui.parties.PartiesUiAction
import com.brarivex.app.ui.parties.PartiesViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** PARTIES. */
class PartiesTest {
    /**
     * Builds an unregistered retail customer. State and GSTIN are the only parts a test varies.
     */
    private fun customer(id: String, name: String, state: IndianState?, gstin: String = "") = PartyEntity(
        id, PartyType.CUSTOMER, name, "9800000000", null, "", state, GstRegistrationType.UNREGISTERED, gstin,
        0.0, 0.0, 0.0, "", "", channel = CustomerChannel.RETAIL,
    )

    /**
     * Sets only the name, phone and state. Route and GST type are left to each test.
     */
    private fun PartiesViewModel.fillCustomer() {
        onEvent(PartiesUiAction.OnNameUpdated("Maa Tara Stores"))
        onEvent(PartiesUiAction.OnPhoneUpdated("9800000001"))
        onEvent(PartiesUiAction.OnStateUpdated(IndianState.WEST_BENGAL))
    }

    @Test
    fun `a customer is saved on a route made from the form`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<PartiesViewModel>()
            // The new route becomes the form's route. The test waits for that before filling
            // anything else.
            vm.onEvent(PartiesUiAction.AddNewRoute("Memari"))
            vm.uiState.await { it.formState.party.route != null }
            vm.fillCustomer()
            vm.onEvent(PartiesUiAction.OnCreditLimitUpdated("5000"))
            vm.onEvent(PartiesUiAction.SaveParty)
            vm.uiState.await { it.formState.saveSuccess }

            val party = books.db.masterDataDao().getAllParties().first().single()
            assertEquals("Maa Tara Stores", party.name)
            assertEquals(IndianState.WEST_BENGAL, party.state)
            assertEquals(5000.0, party.creditLimit)
            assertEquals("Memari", books.db.routeDao().getRouteById(party.routeId!!)!!.name)
            // The party records the signed-in MastersBooks user as its creator.
            assertEquals(MastersBooks.USER, party.createdByEmployeeId)
        }
    }

    @Test
    fun `a regular GST party without a GSTIN is refused`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<PartiesViewModel>()
            vm.onEvent(PartiesUiAction.AddNewRoute("Memari"))
            vm.uiState.await { it.formState.party.route != null }
            vm.fillCustomer()
            // A REGULAR registration type combined with the empty GSTIN left by fillCustomer has
            // to be refused.
            vm.onEvent(PartiesUiAction.OnGstRegistrationTypeUpdated(GstRegistrationType.REGULAR))
            vm.onEvent(PartiesUiAction.SaveParty)
            // The error is read straight after SaveParty without waiting, so the refusal must
            // already show on the current state value.
            assertTrue(vm.uiState.value.formState.gstinError)
            assertFalse(vm.uiState.value.formState.saveSuccess)
            assertTrue(books.db.masterDataDao().getAllParties().first().isEmpty())
        }
    }

    @Test
    fun `a deactivated party leaves the list`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.db.masterDataDao().insertParty(customer("party-1", "Maa Tara Stores", IndianState.WEST_BENGAL))
            val vm = books.get<PartiesViewModel>()
            // The party is selected from the loaded list, because deactivation acts on the
            // selected party.
            vm.onEvent(PartiesUiAction.SelectParty(vm.uiState.await { it.parties.isNotEmpty() }.parties.single()))
            vm.onEvent(PartiesUiAction.DeactivateParty)
            vm.uiState.await { it.parties.isEmpty() }
            assertFalse(books.db.masterDataDao().getPartyById("party-1")!!.isActive)
        }
    }

    @Test
    fun `missing states are filled from the GSTIN or with the home state`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.db.masterDataDao().insertParty(customer("party-1", "Pune Traders", null, gstin = "27ABCDE1234F1Z5"))
            books.db.masterDataDao().insertParty(customer("party-2", "Local Store", null))
            val vm = books.get<PartiesViewModel>()
            // Both counts must be ready before the backfill: two parties missing a state, and the
            // home state loaded from the company.
            vm.uiState.await { it.missingStateCount == 2 && it.homeState != null }
            vm.onEvent(PartiesUiAction.BackfillMissingStates)
            val done = vm.uiState.await { it.missingStateCount == 0 && !it.isBackfilling }
            // The summary reports one party set to the home state and one set from its GSTIN. It
            // is carried in formState.saveError.
            assertEquals("Set West Bengal on 1 party. Set 1 party from their GSTIN.", done.formState.saveError)
            assertEquals(IndianState.MAHARASHTRA, books.db.masterDataDao().getPartyById("party-1")!!.state)
            assertEquals(IndianState.WEST_BENGAL, books.db.masterDataDao().getPartyById("party-2")!!.state)
        }
    }

    @Test
    fun `a route is added, renamed and deactivated from the party form`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<PartiesViewModel>()
            vm.onEvent(PartiesUiAction.AddNewRoute("North"))
            val route = vm.uiState.await { it.formState.routeState.routes.isNotEmpty() }.formState.routeState.routes.single()
            vm.onEvent(PartiesUiAction.ShowManageRoutesDialog)
            // The edited name is typed into the dialog first, and UpdateRouteName then commits it.
            vm.onEvent(PartiesUiAction.OnEditingRouteNameChanged(route.id, "North Zone"))
            vm.onEvent(PartiesUiAction.UpdateRouteName(route.id, "North Zone"))
            vm.uiState.await { it.formState.routeState.routes.single().name == "North Zone" }
            vm.onEvent(PartiesUiAction.DeactivateRoute(route.id))
            vm.uiState.await { it.formState.routeState.routes.isEmpty() }
            // The route stays in the database, only marked inactive.
            assertFalse(books.db.routeDao().getRouteById(route.id)!!.isActive)
        }
    }
}
