package com.brarivex.app.licensing

import com.brarivex.app.contracts.enums.SubscriptionState

/**
 * Wording for what the tenant API says when it refuses a licensed sign-in.
 */
object SubscriptionMessages {

    /** The response header that carries the subscription state. */
    const val HEADER = "X-License-Status"

    /**
     * The message to show when the server refused a sign-in, given the state it
     * reported. An absent state falls back to the generic line.
     */
    fun loginRefusal(state: SubscriptionState?): String = when (state) {
        // The when covers every SubscriptionState plus null, so adding a new state will not
        // compile until it gets a message here.
        SubscriptionState.SUSPENDED ->
            "This account is suspended. Ask your admin to contact Acme support."
        SubscriptionState.EXPIRED ->
            "This account's subscription has ended. Ask your admin to renew it."
        SubscriptionState.UNLICENSED ->
            "This account has no active subscription. Ask your admin to contact Acme support."
        // parseState gives null for a missing header and for any value that is not an exact,
        // case-sensitive constant name; both get this line.
        null, SubscriptionState.ACTIVE ->
            // ACTIVE is not expected with a refusal; it gets the generic line.
            "This account cannot sign in right now. Ask your admin to contact Acme support."
    }

    /** Reads the state header off a failed login, returning null when absent or unknown. */
    fun parseState(header: String?): SubscriptionState? =
        header?.let { value -> SubscriptionState.entries.find { it.name == value } }
}
