/*
 * Holds the new-tier dialog's inputs as raw strings plus rebate modes, and works out from them
 * whether the entry may be saved.
 */
package com.brarivex.app.ui.items

import com.brarivex.app.contracts.enums.RebateMode

data class PriceTierFormUiState(
    val showNewTierDialog: Boolean = false,
    val newTierName: String = "",
    val newTierMargin: String = "",
    val newTierRetailValue: String = "0",
    val newTierWholesaleValue: String = "0",
    val newTierRetailMode: RebateMode = RebateMode.PERCENT,
    val newTierWholesaleMode: RebateMode = RebateMode.PERCENT,
    val newTierMarginMode: RebateMode = RebateMode.PERCENT,
    val newTierMrp: String = "",
    val newTierTargetRate: String = "",
    val newTierNameEdited: Boolean = false
) {
    /**
     * Needs a non-blank name and a margin above zero; text that does not parse, like "abc", counts
     * as 0.0 and blocks saving.
     */
    val canSave: Boolean
        get() = newTierName.isNotBlank() && (newTierMargin.toDoubleOrNull() ?: 0.0) > 0.0
}
