package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Discriminator for the scheme types.
 */
@Serializable
enum class SchemeType {
    /**
     * Discriminator values are encoded by name; renaming changes the encoding.
     */
    LINE_DISCOUNT,
    TARGET_REBATE
}
