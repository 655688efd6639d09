package com.brarivex.app.ui.items

/**
 * Numeric and date fields stay raw text, so partial input survives until validated.
 */
data class BatchFormUiState(
    /** Non-empty while editing an existing batch. */
    val editingBatchId: String = "",
    /** True when this batch holds the opening stock. */
    val isOpeningStock: Boolean = true,
    val batchNumber: String = "",
    val expiryDate: String = "",
    val openingStockBase: String = "",
    val purchasePricePerBase: String = "",
    val mrpPerBase: String = "",
    val showBatchDialog: Boolean = false,
    // Errors
    val batchNumberError: Boolean = false,
    val expiryError: Boolean = false,
    val stockError: Boolean = false,
    val priceError: Boolean = false,
    val mrpError: Boolean = false
) {
    val isEditing: Boolean get() = editingBatchId.isNotEmpty()
    /**
     * Locks only when editing a batch that isn't opening stock; new batches and the opening-stock
     * batch keep the quantity editable.
     */
    val isOpeningQtyLocked: Boolean get() = isEditing && !isOpeningStock
}
