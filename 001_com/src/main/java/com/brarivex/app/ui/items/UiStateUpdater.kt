/*
 * Writes freshly loaded FormData into the view model's UI state. The items and the category, brand
 * and tier lists are replaced, and each filtered list is rebuilt from the query the user has
 * already typed.
 */
package com.brarivex.app.ui.items

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class UiStateUpdater(private val model: ItemsViewModel) :
    FlowCollector<ItemsViewModel.FormData> {
    override suspend fun emit(value: ItemsViewModel.FormData) {
        // Destructuring depends on FormData's component order: items, categories, brands, tiers.
        val (items, cats, brands, tiers) = value
        // If another writer changes the state meanwhile, update runs the lambda again, so the
        // queries are read inside it from the current state rather than captured beforehand.
        model._uiState.update { state ->
            val catQuery = state.formState.categoryState.categoryQuery
            val brandQuery = state.formState.brandState.brandQuery
            val tierQuery = state.formState.priceTierQuery
            state.copy(
                items = items,
                formState = state.formState.copy(
                    categoryState = state.formState.categoryState.copy(
                        categories = cats,
                        filteredCategories = model.filterByName(
                            catQuery,
                            cats
                        ) { it.name }),
                    brandState = state.formState.brandState.copy(
                        brands = brands,
                        filteredBrands = model.filterByName(
                            brandQuery,
                            brands
                        ) { it.name }),
                    availableTiers = tiers,
                    filteredPriceTiers = model.filterByName(
                        tierQuery,
                        tiers
                    ) { it.name })
            )
        }
    }
}
