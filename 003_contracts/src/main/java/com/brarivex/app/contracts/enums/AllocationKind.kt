/*
 * Lists the allocation kinds, each paired with a human-readable display name.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** What an allocation represents. */
@Serializable
enum class AllocationKind(val displayName: String) {
    PAYMENT("Payment"),
    WRITE_OFF("Write-off"),
}
