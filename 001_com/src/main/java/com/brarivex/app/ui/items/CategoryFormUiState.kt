/*
 * Immutable state for a category form; every field defaults to empty or false, so a no-argument
 * instance starts blank with both dialog flags off.
 */
package com.brarivex.app.ui.items

data class CategoryFormUiState(
    val categories: List<CategoryUiState> = emptyList(),
    val categoryQuery: String = "",
    val filteredCategories: List<CategoryUiState> = emptyList(),
    val showNewCategoryDialog: Boolean = false,
    val showManageCategoriesDialog: Boolean = false,
    val newCategoryName: String = "",
    val editingCategories: List<CategoryUiState> = emptyList()
)
