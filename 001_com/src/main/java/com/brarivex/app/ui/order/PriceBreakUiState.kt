/*
 * Bundles three text labels and a flag marking one price break as current.
 */
package com.brarivex.app.ui.order

data class PriceBreakUiState(
    val qtyLabel: String,
    val priceLabel: String,
    val discountLabel: String,
    val isCurrent: Boolean,
)
