/*
 * Describes one price tier with numeric values rather than text; margin, retail and wholesale each
 * carry their own rebate mode, defaulting to percent.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.contracts.enums.RebateMode

data class PriceTierUiState(
    val id: String,
    val name: String,
    val marginValue: Double = 0.0,
    val retailSchemeValue: Double = 0.0,
    val wholesaleSchemeValue: Double = 0.0,
    val retailSchemeMode: RebateMode = RebateMode.PERCENT,
    val wholesaleSchemeMode: RebateMode = RebateMode.PERCENT,
    val marginMode: RebateMode = RebateMode.PERCENT
)
