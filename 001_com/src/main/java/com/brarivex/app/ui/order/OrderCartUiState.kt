/*
 * Defaults describe the screen before data arrives: loading, empty lists, zero total, confirm
 * disabled, frequency sort.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.ui.common.RebateOfferCardUiState

/**
 * UI state representing the entire Order Cart screen.
 */
data class OrderCartUiState(
    val partyName: String = "",
    val searchQuery: String = "",
    val availableItems: List<AvailableItemUiState> = emptyList(),
    val cartItems: List<CartItemUiState> = emptyList(),
    val grandTotal: Double = 0.0,
    val grandTotalLabel: String = "\u20b90",
    val isSaving: Boolean = false,
    val isLoading: Boolean = true,
    val canConfirm: Boolean = false,
    val sortMode: CatalogueSortMode = CatalogueSortMode.FREQUENCY,
    val rebateOffers: List<RebateOfferCardUiState> = emptyList(),
    val creditWarning: String? = null
) {
    /**
     * Declared in the body, so it is recomputed per read and excluded from equals, copy and
     * toString.
     */
    val rebateSummary: String?
        get() = if (rebateOffers.isEmpty()) {
            // Null when there are no offers; otherwise one offer gives the singular word, three
            // give the plural.
            null
        } else {
            "\uD83C\uDFAF ${rebateOffers.size} offer${if (rebateOffers.size == 1) "" else "s"} " + "active"
        }
}
