package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * How a payment was settled, with a human-readable [displayName].
 */
@Serializable
enum class PaymentMode(val displayName: String) {
    /**
     * Serialization writes the constant name; displayName is only for showing.
     */
    CASH("Cash"),
    UPI("UPI"),
    NEFT("NEFT"),
    CHEQUE("Cheque")
}
