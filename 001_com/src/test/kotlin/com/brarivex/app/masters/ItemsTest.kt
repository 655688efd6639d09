/*
 * Exercises the items screen and the stock adjustment screen on a fresh owner-signed-in
 * MastersBooks database per temporary directory. Each test drives a view model with UI actions,
 * waits for the state flow to reflect them, then reads the DAOs directly to check what was stored.
 * Items are either created through the form via fillItem or inserted straight into the database
 * with addItem when the test only needs one to exist. The cases cover item save and duplicate
 * names, deactivation, batches, categories, brands, price tiers made from the form, and a stock
 * decrease.
 */
package com.brarivex.app.masters

import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.ui.items.ItemsUiAction
import com.brarivex.app.ui.items.ItemsViewModel
import com.brarivex.app.ui.stockadjustment.AdjustmentDirection
import com.brarivex.app.ui.stockadjustment.StockAdjustmentAction
import com.brarivex.app.ui.stockadjustment.StockAdjustmentViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** INVENTORY › Items and Stock Adjustment. */
class ItemsTest {
    /**
     * Fills only the name, HSN, MRP per base and GST rate. Category and brand are set separately
     * where a test needs them.
     */
    private fun ItemsViewModel.fillItem(name: String) {
        onEvent(ItemsUiAction.OnNameUpdated(name))
        onEvent(ItemsUiAction.OnHsnCodeUpdated("1905"))
        onEvent(ItemsUiAction.OnMrpPerBaseUpdated("25"))
        onEvent(ItemsUiAction.OnGstPercentageUpdated(GstRate.GST_18))
    }

    @Test
    fun `a new item is saved with its category, brand and GST`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<ItemsViewModel>()
            // Adding a category and a brand also selects them on the form. That is why the next
            // step waits for both before filling the item.
            vm.onEvent(ItemsUiAction.AddNewCategory("Biscuits"))
            vm.onEvent(ItemsUiAction.AddNewBrand("Britannia"))
            vm.uiState.await { it.formState.item.category != null && it.formState.item.brand != null }
            vm.fillItem("Marie Gold 100g")
            vm.onEvent(ItemsUiAction.SaveItem)
            // The save runs asynchronously, so saveSuccess is awaited before reading the database.
            vm.uiState.await { it.formState.saveSuccess }

            val item = books.db.itemDao().getAllActiveItemsList().single()
            assertEquals("Marie Gold 100g", item.name)
            // The MRP entered as the text "25" is stored as 25.0.
            assertEquals(25.0, item.mrpPerBase)
            assertEquals(GstRate.GST_18, item.gstPercentage)
            assertEquals("Biscuits", books.db.categoryDao().getCategoryById(item.categoryId!!)!!.name)
            assertEquals("Britannia", books.db.brandDao().getBrandById(item.brandId!!)!!.name)
            // The screen's list reloads from the database after the save, without being asked.
            assertEquals(listOf("Marie Gold 100g"), vm.uiState.await { it.items.isNotEmpty() }.items.map { it.name })
        }
    }

    @Test
    fun `an item named like another one is refused`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.addItem("item-1", "Marie Gold 100g")
            val vm = books.get<ItemsViewModel>()
            // The name differs from the stored one only in letter case, yet it still counts as a
            // duplicate.
            vm.fillItem("marie gold 100G")
            vm.onEvent(ItemsUiAction.SaveItem)
            vm.uiState.await { it.formState.duplicateNameError }
            // After the refusal there is still exactly one active item.
            assertEquals(1, books.db.itemDao().getAllActiveItemsList().size)
        }
    }

    @Test
    fun `a deactivated item leaves the list`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.addItem("item-1", "Marie Gold 100g")
            val vm = books.get<ItemsViewModel>()
            vm.onEvent(ItemsUiAction.SelectItem(vm.uiState.await { it.items.isNotEmpty() }.items.single()))
            vm.onEvent(ItemsUiAction.DeactivateItem)
            // Waits for both the list to empty and the form to clear, the clearing shown by an
            // empty item id.
            vm.uiState.await { it.items.isEmpty() && it.formState.item.id.isEmpty() }
            // Deactivation keeps the row in the database and only clears isActive.
            assertFalse(books.db.itemDao().getItemById("item-1")!!.isActive)
        }
    }

    @Test
    fun `an opening batch is added, and editing its opening stock moves current stock`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.addItem("item-1", "Marie Gold 100g")
            val vm = books.get<ItemsViewModel>()
            vm.onEvent(ItemsUiAction.SelectItem(vm.uiState.await { it.items.isNotEmpty() }.items.single()))
            vm.onEvent(ItemsUiAction.ShowAddBatchDialog)
            vm.onEvent(ItemsUiAction.OnBatchNumberUpdated("B-17"))
            // Expiry is typed as four digits, month then year, and shown back as "12/30".
            vm.onEvent(ItemsUiAction.OnExpiryDateUpdated("1230"))
            vm.onEvent(ItemsUiAction.OnOpeningStockUpdated("24"))
            vm.onEvent(ItemsUiAction.OnPurchasePriceUpdated("8"))
            vm.onEvent(ItemsUiAction.OnMrpUpdated("10"))
            vm.onEvent(ItemsUiAction.SaveBatch)
            val batch = vm.uiState.await { it.formState.batches.isNotEmpty() }.formState.batches.single()
            assertEquals("12/30", batch.expiryDisplay)
            // A new batch starts with its current stock equal to the 24 opening units and is
            // flagged as opening stock.
            assertEquals(24, batch.currentStockBase)
            assertTrue(batch.isOpeningStock)

            vm.onEvent(ItemsUiAction.SelectBatchForEdit(batch))
            // Raising the opening stock from 24 to 30 on a batch with no other movements moves its
            // current stock from 24 to 30.
            vm.onEvent(ItemsUiAction.OnOpeningStockUpdated("30"))
            vm.onEvent(ItemsUiAction.SaveBatch)
            vm.uiState.await { it.formState.batches.single().currentStockBase == 30 }
            val stored = books.db.batchDao().getActiveBatchesForItem("item-1").first().single()
            // The stored batch keeps the new opening figure and stays flagged as opening stock.
            assertEquals(30, stored.openingStockBase)
            assertTrue(stored.isOpeningStock)
        }
    }

    @Test
    fun `a category is renamed and deactivated`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<ItemsViewModel>()
            vm.onEvent(ItemsUiAction.AddNewCategory("Biscuits"))
            // The category's id is read from the loaded list so the rename and deactivation can
            // refer to it.
            val id = vm.uiState.await { it.formState.categoryState.categories.isNotEmpty() }.formState.categoryState.categories.single().id
            vm.onEvent(ItemsUiAction.UpdateCategoryName(id, "Cookies"))
            vm.uiState.await { it.formState.categoryState.categories.singleOrNull()?.name == "Cookies" }
            vm.onEvent(ItemsUiAction.DeactivateCategory(id))
            // Deactivating the category drops it from the list and clears it from the item form.
            vm.uiState.await { it.formState.categoryState.categories.isEmpty() && it.formState.item.category == null }
            assertFalse(books.db.categoryDao().getCategoryById(id)!!.isActive)
        }
    }

    @Test
    fun `a brand is added and renamed`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<ItemsViewModel>()
            // The brand is added with a misspelt name and then corrected, which shows that
            // renaming keeps the same id.
            vm.onEvent(ItemsUiAction.AddNewBrand("Britania"))
            val brand = vm.uiState.await { it.formState.brandState.brands.isNotEmpty() }.formState.brandState.brands.single()
            vm.onEvent(ItemsUiAction.UpdateBrandName(brand.id, "Britannia"))
            vm.uiState.await { it.formState.brandState.brands.single().name == "Britannia" }
            assertEquals("Britannia", books.db.brandDao().getBrandById(brand.id)!!.name)
        }
    }

    @Test
    fun `a price tier made from the item form becomes the item's tier`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            val vm = books.get<ItemsViewModel>()
            vm.onEvent(ItemsUiAction.ShowNewPriceTierDialog)
            vm.onEvent(ItemsUiAction.OnNewTierMarginUpdated("10"))
            vm.onEvent(ItemsUiAction.OnNewTierRetailValueUpdated("2"))
            // The tier name is built from margin and retail values as "10/2". It is read from the
            // current value without waiting, because the name updates as each field changes.
            assertEquals("10/2", vm.uiState.value.formState.priceTierFormState.newTierName)
            vm.onEvent(ItemsUiAction.AddNewPriceTier)
            val tier = vm.uiState.await { it.formState.item.priceTier != null }.formState.item.priceTier!!
            // Adding the tier also closes the new-tier dialog.
            assertFalse(vm.uiState.value.formState.priceTierFormState.showNewTierDialog)
            val stored = books.db.priceTierDao().getPriceTierById(tier.id)!!
            assertEquals("10/2", stored.name)
            assertEquals(10.0, stored.marginValue)
            // The stored margin and retail scheme values are the numbers parsed from the two text
            // fields.
            assertEquals(2.0, stored.retailSchemeValue)
        }
    }

    @Test
    fun `a stock decrease writes an adjustment and lowers the batch`(@TempDir dir: File): Unit = runBlocking {
        MastersBooks(dir).use { books ->
            books.addItem("item-1", "Marie Gold 100g")
            // A batch of 20 units that expires 300 days from now, at 86,400,000 ms per day.
            books.db.batchDao().insertBatch(BatchEntity("batch-1", "item-1", "B-1", System.currentTimeMillis() + 86_400_000L * 300, 20, 20, 8.0, 10.0))
            val vm = books.get<StockAdjustmentViewModel>()
            vm.onEvent(StockAdjustmentAction.SelectItem(books.db.itemDao().getItemById("item-1")!!))
            val batch = vm.state.await { it.batches.isNotEmpty() }.batches.single()
            vm.onEvent(StockAdjustmentAction.SelectBatch(batch))
            vm.onEvent(StockAdjustmentAction.SelectDirection(AdjustmentDirection.DECREASE))
            vm.onEvent(StockAdjustmentAction.SelectReason(StockAdjustmentReason.DAMAGED))
            vm.onEvent(StockAdjustmentAction.UpdateQuantity("3"))
            vm.onEvent(StockAdjustmentAction.Save)
            // The save is finished once a message is shown and isSaving is false.
            vm.state.await { it.message != null && !it.isSaving }
            // Decreasing by 3 lowers current stock from 20 to 17.
            assertEquals(17, books.db.batchDao().getBatchById("batch-1")!!.currentStockBase)
            val adjustment = books.db.adjustmentDao().getAdjustmentsInRange(0, Long.MAX_VALUE).first().single()
            // The adjustment row records the change as a signed delta, -3 for a decrease.
            assertEquals(-3, adjustment.deltaBase)
        }
    }
}
