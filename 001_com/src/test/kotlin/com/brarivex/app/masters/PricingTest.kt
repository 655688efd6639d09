/*
 * Exercises the price tier and scheme screens on a fresh MastersBooks database. The tier test
 * builds a tier with one wholesale slab and puts one of two items on it. It first shows that
 * saving while that item is marked IN_PROGRESS leaves the item untouched, then that saving again
 * after it is SYNCED goes through. The scheme test saves a percent line-discount scheme for one
 * item, duplicates it into the form and then archives it.
 */
package com.brarivex.app.masters

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.ui.pricetier.PriceTiersUiAction
import com.brarivex.app.ui.pricetier.PriceTiersViewModel
import com.brarivex.app.ui.pricetier.TierSlabRow
import com.brarivex.app.ui.scheme.SchemesUiAction
import com.brarivex.app.ui.scheme.SchemesViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** PRICING › Price Tiers and Schemes. */
class PricingTest {
    @Test
    fun `a price tier is saved with its slab and the items put on it`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.addItem("item-1", "Marie Gold 100g")
            books.addItem("item-2", "Good Day 75g")
            val vm = books.get<PriceTiersViewModel>()
            vm.onEvent(PriceTiersUiAction.StartNew)
            vm.onEvent(PriceTiersUiAction.NameChanged("Retail 12"))
            vm.onEvent(PriceTiersUiAction.MarginValueChanged("12"))
            vm.onEvent(PriceTiersUiAction.RetailValueChanged("2"))
            // AddSlab adds a slab row, and UpdateSlab fills row 0 with the WHOLESALE channel, a
            // minimum quantity of "10" and "3" percent.
            vm.onEvent(PriceTiersUiAction.AddSlab)
            vm.onEvent(PriceTiersUiAction.UpdateSlab(0, TierSlabRow(CustomerChannel.WHOLESALE, "10", "3")))
            // Both items must be listed before toggling, otherwise there is nothing to pick.
            vm.uiState.await { it.filteredItems.size == 2 }
            // Only item-1 is toggled, so only item-1 should end up on the tier.
            vm.onEvent(PriceTiersUiAction.ToggleItem("item-1"))
            // While a sync is uploading item-1, its tier can't change; the retry after it saves.
            books.db.itemDao().markItemSyncStatus(listOf("item-1"), SyncStatus.IN_PROGRESS)
            vm.onEvent(PriceTiersUiAction.Save)
            vm.uiState.await { it.message == "Items are syncing — try again in a moment" }
            // The refused save leaves item-1's tier unset.
            assertEquals(null, books.db.itemDao().getItemById("item-1")!!.priceTierId)
            books.db.itemDao().markItemSyncStatus(listOf("item-1"), SyncStatus.SYNCED)
            vm.onEvent(PriceTiersUiAction.Save)
            // The success message and a non-empty tier list together show that the retry saved the
            // tier.
            vm.uiState.await { it.message == "Price tier saved" && it.tiers.isNotEmpty() }

            val tier = books.db.priceTierDao().getAllActivePriceTiers().first().single()
            assertEquals("Retail 12", tier.name)
            assertEquals(12.0, tier.marginValue)
            val slab = books.db.priceTierSlabDao().getSlabsForTier(tier.id).single()
            assertEquals(CustomerChannel.WHOLESALE, slab.channel)
            assertEquals(10.0, slab.minQty)
            // The slab's text inputs are stored as 10.0 and 3.0.
            assertEquals(3.0, slab.pct)
            assertEquals(tier.id, books.db.itemDao().getItemById("item-1")!!.priceTierId)
            // item-2 was never toggled, so it stays without a tier.
            assertEquals(null, books.db.itemDao().getItemById("item-2")!!.priceTierId)
        }
    }

    @Test
    fun `a line-discount scheme is saved, duplicated and archived`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.addItem("item-1", "Marie Gold 100g")
            val vm = books.get<SchemesViewModel>()
            vm.onEvent(SchemesUiAction.StartNew)
            vm.onEvent(SchemesUiAction.NameChanged("Diwali 5%"))
            vm.onEvent(SchemesUiAction.TypeChanged(SchemeType.LINE_DISCOUNT))
            // The value "5" is entered with no mode chosen, and the scheme is stored as PERCENT.
            vm.onEvent(SchemesUiAction.LineDiscountValueChanged("5"))
            vm.uiState.await { it.filteredItems.isNotEmpty() }
            vm.onEvent(SchemesUiAction.ToggleItem("item-1"))
            vm.onEvent(SchemesUiAction.Save)
            // The save is finished once the form has left editing and the scheme list is filled.
            val scheme = vm.uiState.await { !it.editing && it.schemes.isNotEmpty() }.schemes.single()
            assertEquals("Diwali 5%", scheme.name)
            assertEquals(5.0, scheme.lineDiscountValue)
            assertEquals(RebateMode.PERCENT, scheme.lineDiscountMode)
            assertEquals(listOf("item-1"), books.db.schemeItemDao().getItemIdsForScheme(scheme.id))

            vm.onEvent(SchemesUiAction.Duplicate(scheme.id))
            // Duplicate refills the form with a "Copy of" name.
            val copy = vm.uiState.await { it.form.name.startsWith("Copy of") }.form
            assertEquals(setOf("item-1"), copy.selectedItemIds)
            // The copy keeps the original's items but has an empty id.
            assertEquals("", copy.id)

            vm.onEvent(SchemesUiAction.Deactivate(scheme.id))
            vm.uiState.await { it.schemes.isEmpty() }
            // Deactivation removes the scheme from the list, but the row stays with isActive
            // false.
            assertEquals(false, books.db.schemeDao().getSchemeById(scheme.id)!!.isActive)
        }
    }
}
