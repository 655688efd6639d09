/*
 * Enumerates the kinds of supplier GST registration, each paired with a label for display.
 */
package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** How the supplier is GST-registered. */
@Serializable
enum class GstRegistrationType(val displayName: String) {
    REGULAR("Regular"),
    COMPOSITION("Composition"),
    UNREGISTERED("Unregistered")
}
