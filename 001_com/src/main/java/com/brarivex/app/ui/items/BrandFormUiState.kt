/*
 * Holds the brand form's state as one immutable data class, with every field defaulting to empty
 * or false, so BrandFormUiState() starts blank.
 */
package com.brarivex.app.ui.items

data class BrandFormUiState(
    val brands: List<BrandUiState> = emptyList(),
    val brandQuery: String = "",
    val filteredBrands: List<BrandUiState> = emptyList(),
    val showNewBrandDialog: Boolean = false,
    val showManageBrandsDialog: Boolean = false,
    val newBrandName: String = "",
    val editingBrands: List<BrandUiState> = emptyList(),
)
