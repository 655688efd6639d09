/*
 * Holds the stock ledger screen's state: ledger groups, search text, category and brand
 * selections, stock flags, and the category and brand lists that supply filter choices. The option
 * methods match the search text against the labels built by the label methods, so an option is
 * found by its shown name.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity

data class StockLedgerUiState(
    val groups: List<ItemLedgerGroup> = emptyList(),
    val query: String = "",
    val selectedCategoryIds: Set<String> = emptySet(),
    val selectedBrandIds: Set<String> = emptySet(),
    val showOnlyLowStock: Boolean = false,
    val showOnlyExpiring: Boolean = false,
    val showOnlyOutOfStock: Boolean = false,
    val categories: List<CategoryEntity> = emptyList(),
    val brands: List<BrandEntity> = emptyList()
) {
    // "__NO_CATEGORY__" is the filter id for items without a category
    fun categoryFilterOptions(query: String): List<String> =
        (categories.map { it.id } + "__NO_CATEGORY__")
            .filter { categoryFilterLabel(it).contains(query, ignoreCase = true) }

    // "__NO_BRAND__" is the filter id for items without a brand
    fun brandFilterOptions(query: String): List<String> =
        (brands.map { it.id } + "__NO_BRAND__")
            .filter { brandFilterLabel(it).contains(query, ignoreCase = true) }

    /**
     * An empty query keeps every option, because contains("") is true. An id that matches no
     * loaded category returns itself as its label, so a selected id still shows even if its
     * category is missing.
     */
    fun categoryFilterLabel(id: String): String =
        when (id) {
            "__NO_CATEGORY__" -> "No Category"
            else -> categories.firstOrNull { it.id == id }?.name ?: id
        }

    /**
     * Works like the category label: "__NO_BRAND__" gives "No Brand", and an unknown id is shown
     * as is.
     */
    fun brandFilterLabel(id: String): String =
        when (id) {
            "__NO_BRAND__" -> "No Brand"
            else -> brands.firstOrNull { it.id == id }?.name ?: id
        }
}
