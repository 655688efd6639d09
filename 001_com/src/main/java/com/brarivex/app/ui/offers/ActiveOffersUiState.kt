/*
 * Screen state for the active offers list, holding line-offer cards and rebate cards separately.
 */
package com.brarivex.app.ui.offers

import com.brarivex.app.ui.common.RebateOfferCardUiState

data class ActiveOffersUiState(
    val isLoading: Boolean = true,
    val lineOffers: List<LineOfferCardUiState> = emptyList(),
    val rebateOffers: List<RebateOfferCardUiState> = emptyList(),
) {
    /**
     * Stays false while loading, so an empty screen is never shown before data arrives.
     */
    val isEmpty: Boolean get() = !isLoading && lineOffers.isEmpty() && rebateOffers.isEmpty()
}
