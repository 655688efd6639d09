/*
 * Display text for one line-offer card. A null validityLabel means the scheme has no end date.
 */
package com.brarivex.app.ui.offers

data class LineOfferCardUiState(
    val schemeName: String,
    val discountLabel: String,
    val itemsLabel: String,
    val validityLabel: String?,
)
