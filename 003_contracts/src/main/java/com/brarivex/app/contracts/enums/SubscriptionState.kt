package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/**
 * The lifecycle states a subscription can be in.
 */
@Serializable
enum class SubscriptionState {
    /**
     * Any newly added state also denies access unless allowsAccess changes.
     */
    ACTIVE,
    SUSPENDED,
    EXPIRED,
    UNLICENSED;

    /**
     * True only for [ACTIVE]; every other state denies access.
     */
    val allowsAccess: Boolean get() = this == ACTIVE
}
