/*
 * Serializable network record for a price tier, holding an id, a name, an active flag, and margin,
 * retail and wholesale values each paired with a RebateMode.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.RebateMode
import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized field names, so renaming any property changes the wire
 * format.
 */
@Serializable
data class PriceTierDto(
    val id: String,
    val name: String,
    val marginValue: Double,
    val retailSchemeValue: Double,
    val wholesaleSchemeValue: Double,
    val isActive: Boolean,
    val retailSchemeMode: RebateMode,
    val wholesaleSchemeMode: RebateMode,
    val marginMode: RebateMode
)
