package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** The outcome of a visit. */
@Serializable
enum class VisitOutcome(val displayName: String) {
    /**
     * Only PRODUCTIVE means an order was taken; displayName is the label.
     */
    PRODUCTIVE("Order taken"),
    NO_ORDER("No order"),
    SHOP_CLOSED("Shop closed"),
}
