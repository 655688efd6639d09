/*
 * Packs the cart's quantities, offers, sort mode, rebate progress and credit snapshot into one
 * OrderCartViewModel.CartContext, keeping argument order.
 */
package com.brarivex.app.ui.order

import com.brarivex.app.repository.LineOffer
import com.brarivex.app.repository.PartyCreditSnapshot
import com.brarivex.app.repository.RebateProgress

/**
 * Nothing is validated or transformed; each argument goes to the constructor unchanged.
 */
internal val cartContextFunction: suspend (
    Map<String, Int>,
    Map<String, LineOffer>,
    CatalogueSortMode,
    List<RebateProgress>,
    PartyCreditSnapshot
) -> OrderCartViewModel.CartContext = { quantities, offers, sortMode, rebateProgress, creditSnapshot ->
    OrderCartViewModel.CartContext(
        quantities,
        offers,
        sortMode,
        rebateProgress,
        creditSnapshot
    )
}
