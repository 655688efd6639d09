package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.RebateMode

/** A line's scheme/rebate offer. */
data class LineOffer(
    val schemeName: String,
    val value: Double,
    val mode: RebateMode,
)
