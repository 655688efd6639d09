package com.brarivex.app.ui.pricetier

import com.brarivex.app.contracts.enums.CustomerChannel

/**
 * Visible only inside this module; quantities and percentages are held as Double.
 */
internal data class ParsedSlab(
    val channel: CustomerChannel,
    val minQty: Double,
    val pct: Double
)
