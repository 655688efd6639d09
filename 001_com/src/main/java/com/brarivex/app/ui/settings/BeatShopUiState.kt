package com.brarivex.app.ui.settings

/** One shop inside the expanded beat detail view. */
data class BeatShopUiState(
    val partyId: String,
    val name: String,
    val position: Int
)
