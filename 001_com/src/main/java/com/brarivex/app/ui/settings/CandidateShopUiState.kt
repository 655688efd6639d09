package com.brarivex.app.ui.settings

/**
 * One shop in the add-shops picker. Shops that already belong to a
 * route are listed here too ([isMove]); assigning one moves it from
 * its current route.
 */
data class CandidateShopUiState(
    val partyId: String,
    val name: String,
    val currentRouteName: String?
) {
    /**
     * A null route name means the shop is on no route.
     */
    val isMove: Boolean get() = currentRouteName != null
}
