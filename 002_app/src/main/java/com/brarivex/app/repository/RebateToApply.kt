package com.brarivex.app.repository

/**
 * A rebate scheme's reached basis and the rebate value to apply for it.
 */
data class RebateToApply(
    val schemeId: String,
    val schemeName: String,
    val basisReached: Double,
    val rebateValue: Double,
)
