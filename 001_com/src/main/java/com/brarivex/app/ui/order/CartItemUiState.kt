/*
 * Immutable display state for one cart line, keeping the raw quantity text beside its parsed count
 * and preformatted price labels.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.contracts.enums.Uom

/**
 * Bulk-rate and offer fields default to false, null or zero, so callers may omit them.
 */
data class CartItemUiState(
    val itemId: String,
    val itemName: String,
    val baseUom: Uom,
    val availableStock: Int,
    val sellingPrice: Double,
    val quantityInput: String,
    val quantity: Int,
    val selectedUomOption: UomOption,
    val availableUomOptions: List<UomOption>,
    val effectivePriceLabel: String,
    val lineTotalLabel: String,
    val stockWarning: String?,
    val isBulkRateApplied: Boolean = false,
    val bulkNudge: String? = null,
    val offerLine:    String? = null,
    val offerDiscount: Double = 0.0
)
