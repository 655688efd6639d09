/*
 * Holds one slab row's channel plus quantity and percentage as text, blank by default.
 */
package com.brarivex.app.ui.pricetier

import com.brarivex.app.contracts.enums.CustomerChannel

data class TierSlabRow(
    val channel: CustomerChannel = CustomerChannel.RETAIL,
    val minQty: String = "",
    val pct: String = "",
)
