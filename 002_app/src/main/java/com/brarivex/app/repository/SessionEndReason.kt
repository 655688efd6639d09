package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.SubscriptionState

/**
 * Why a session ended, as published through SessionExpiredSignal.raise.
 */
sealed interface SessionEndReason {
    /** The session token was rejected. */
    data object TokenRejected : SessionEndReason

    /** The shop subscription is not active; [state] is the reported state, if any. */
    data class SubscriptionInactive(val state: SubscriptionState?) : SessionEndReason
}
