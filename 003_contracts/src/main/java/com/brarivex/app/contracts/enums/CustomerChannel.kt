package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Customer channel — retail or wholesale.
 */
@Serializable
enum class CustomerChannel {
    /**
     * Serialized by constant name, so renaming changes the encoded value.
     */
    RETAIL,
    WHOLESALE,
}
