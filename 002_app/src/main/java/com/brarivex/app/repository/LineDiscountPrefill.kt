package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.RebateMode

/**
 * Per-line discount prefill: the scheme ([schemeId]/[schemeName]) and the discount
 * [value] applied in the given [mode].
 */
data class LineDiscountPrefill(
    val schemeId: String,
    val schemeName: String,
    val value: Double,
    val mode: RebateMode,
)
