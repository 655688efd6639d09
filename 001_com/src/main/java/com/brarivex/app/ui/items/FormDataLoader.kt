/*
 * Builds the item form's data by turning item, category, brand and price tier entities into UI
 * states and wrapping the four lists in one FormData.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PriceTierEntity

class FormDataLoader(private val model: ItemsViewModel) {

    suspend fun load(
        items: List<ItemEntity>,
        categories: List<CategoryEntity>,
        brands: List<BrandEntity>,
        tiers: List<PriceTierEntity>
    ): ItemsViewModel.FormData {
        // Each item needs three repository lookups, run one after another, so n items make 3n
        // suspended calls before the result returns.
        val itemStates = items.map { item ->
            val categoryName = model.repository.getCategoryNameById(item.categoryId)
            val brandName = model.repository.getBrandNameById(item.brandId)
            val tierName = model.repository.getPriceTierNameById(item.priceTierId)
            // A null name becomes an empty string, so an item whose category, brand or tier is not
            // found is still mapped.
            item.toUiState(categoryName.orEmpty(), brandName.orEmpty(), tierName.orEmpty())
        }
        val catStates = categories.map { it.toUiState() }
        val brandStates = brands.map { it.toUiState() }
        val tierStates = tiers.map { it.toUiState() }
        return ItemsViewModel.FormData(itemStates, catStates, brandStates, tierStates)
    }
}
