package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * How a rebate is paid out.
 *
 * - AMOUNT: a fixed money reward.
 * - PERCENT: a percentage of the qualifying purchases.
 */
@Serializable
enum class RebateMode {
    /**
     * Serialized by constant name; renaming changes the encoded value.
     */
    AMOUNT,
    PERCENT
}
