package com.brarivex.app.ui.order

import com.brarivex.app.contracts.enums.Uom

// ── UI State model ────────────────────────────────────────────────────────────

data class AvailableItemUiState(
    val itemId:           String,
    val name:             String,
    val baseUom:          Uom,
    val availableStock:   Int,
    val stockLabel:       String,
    val uomPriceLabels:   List<String>,
    val sellingPrice:     Double,
    val schemeBadgePct:   Double? = null,
    val priceNotSet:      Boolean = false,
    val isInCart:         Boolean,
    val cartQty:          Int  = 0,
    val cartUomName:      String = "",
    val committedStockLabel: String = "",
    val cartUomOptions:   List<UomOption> = emptyList(),
    val cartSelectedUomOption: UomOption? = null,
    val hasBulkPricing: Boolean = false,
    val priceBreaks: List<PriceBreakUiState> = emptyList(),
    val bulkNudge: String? = null,
    val offerLabel: String? = null,
    val rebateTag: String? = null,
)
