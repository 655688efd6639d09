/*
 * Carries one offer scheme's rebate value, its mode, the covered item ids and an optional end.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.RebateMode

data class ActiveLineOfferScheme(
    val schemeId: String,
    val schemeName: String,
    val value: Double,
    val mode: RebateMode,
    val itemIds: List<String>,
    val endDate: Long?
)
