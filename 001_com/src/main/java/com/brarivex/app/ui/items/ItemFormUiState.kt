/*
 * Immutable state for an item editing form: the item being edited, validation flags, nested
 * category, brand, price tier and batch form states, dropdown open flags, and the save outcome,
 * with each update made through copy.
 */
package com.brarivex.app.ui.items

/**
 * Defaults describe a blank form with no errors, empty lists and queries, closed dropdowns, and no
 * save result; hsnErrorMessage and saveError use null when there is no message.
 */
data class ItemFormUiState(
    val item: ItemUiState = ItemUiState(),
    val nameError: Boolean = false,
    val duplicateNameError: Boolean = false,
    val hsnError: Boolean = false,
    val hsnErrorMessage: String? = null,
    val mrpError: Boolean = false,
    val conversionError: Boolean = false,
    val expiryAlertError: Boolean = false,

    val categoryState: CategoryFormUiState = CategoryFormUiState(),
    val brandState: BrandFormUiState = BrandFormUiState(),
    val availableTiers: List<PriceTierUiState> = emptyList(),
    val priceTierQuery: String = "",
    val filteredPriceTiers: List<PriceTierUiState> = emptyList(),
    val priceTierFormState: PriceTierFormUiState = PriceTierFormUiState(),

    val isGstDropdownExpanded: Boolean = false,
    val isBaseUomDropdownExpanded: Boolean = false,
    val isMidUomDropdownExpanded: Boolean = false,
    val isTopUomDropdownExpanded: Boolean = false,

    val batches: List<BatchUiState> = emptyList(),
    val batchFormState: BatchFormUiState = BatchFormUiState(),

    val saveSuccess: Boolean = false,
    val saveError: String? = null
)
