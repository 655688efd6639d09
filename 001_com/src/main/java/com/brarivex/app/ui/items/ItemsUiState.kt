package com.brarivex.app.ui.items

data class ItemsUiState(
    val items: List<ItemUiState> = emptyList(),
    val searchQuery: String = "",
    val selectedCategoryIds: Set<String> = emptySet(),
    val selectedBrandIds: Set<String> = emptySet(),
    val showDeactivated: Boolean = false,
    val showUnpricedOnly: Boolean = false,
    val showWithdrawnRateOnly: Boolean = false,
    val formState: ItemFormUiState = ItemFormUiState(),
    val categoryFilterQuery: String = "",
    val brandFilterQuery: String = "",
) {
    /**
     * Recomputed on each read. The sentinel goes last, so "No Category" follows the real
     * categories, and it is filtered by its label like any other option.
     */
    val categoryFilterOptions: List<String>
        get() = buildList {
            addAll(formState.categoryState.categories.map(CategoryUiState::id))
            add(NO_CATEGORY_FILTER)
        }.filter { option ->
            categoryFilterLabel(option).contains(categoryFilterQuery, ignoreCase = true)
        }

    val brandFilterOptions: List<String>
        get() = buildList {
            addAll(formState.brandState.brands.map(BrandUiState::id))
            add(NO_BRAND_FILTER)
        }.filter { option ->
            brandFilterLabel(option).contains(brandFilterQuery, ignoreCase = true)
        }

    fun categoryFilterLabel(id: String): String {
        // Any id equal to the sentinel gets the "No Category" label.
        return if (id == NO_CATEGORY_FILTER) {
            "No Category"
        } else {
            // An id with no loaded category shows as the raw id rather than disappearing.
            formState.categoryState.categories.firstOrNull { it.id == id }?.name ?: id
        }
    }

    fun brandFilterLabel(id: String): String {
        return if (id == NO_BRAND_FILTER) {
            "No Brand"
        } else {
            formState.brandState.brands.firstOrNull { it.id == id }?.name ?: id
        }
    }

    companion object {
        const val NO_CATEGORY_FILTER = ""
        const val NO_BRAND_FILTER = ""
    }
}
