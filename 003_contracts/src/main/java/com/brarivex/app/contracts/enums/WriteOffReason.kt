/*
 * Lists the reasons a party balance may be written off, each with a readable label to show users.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Why a party balance is written off.
 */
@Serializable
enum class WriteOffReason(val displayName: String) {
    ROUNDING("Rounding off"),
    SETTLEMENT_DISCOUNT("Settlement discount"),
    BAD_DEBT("Bad debt"),
    DAMAGE_CLAIM("Damage / short supply claim"),
    SCHEME_SHORTFALL("Scheme shortfall"),
}
