package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * Why no order was placed, with a human-readable [displayName].
 */
@Serializable
enum class NoOrderReason(val displayName: String) {
    /**
     * Serialized by constant name, so displayName text can change freely.
     */
    HIGH_STOCK("Enough stock"),
    OWNER_UNAVAILABLE("Owner unavailable"),
    CASH_ISSUE("Cash / payment issue"),
    OTHER("Other")
}
