/*
 * Holds one imported tier row as an immutable value.
 */
package com.brarivex.app.contracts.bookimport

import com.brarivex.app.contracts.enums.RebateMode

/**
 * Each of the three values carries its own RebateMode, so margin, retail and wholesale may use
 * different modes.
 */
data class ImportedTier(
    val rowNumber: Int,
    val name: String,
    val marginValue: Double,
    val marginMode: RebateMode,
    val retailSchemeValue: Double,
    val retailSchemeMode: RebateMode,
    val wholesaleSchemeValue: Double,
    val wholesaleSchemeMode: RebateMode
)
