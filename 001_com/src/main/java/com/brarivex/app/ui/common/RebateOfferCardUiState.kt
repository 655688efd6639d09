package com.brarivex.app.ui.common

/**
 * Display-ready text for one rebate offer card. validityLabel may be null.
 */
data class RebateOfferCardUiState(
    val schemeName: String,
    val progressLabel: String,
    val slabs: List<RebateSlabUiState>,
    val validityLabel: String?,
)
