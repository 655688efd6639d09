package com.brarivex.app.repository

import com.brarivex.app.contracts.network.DeviceTakeoverOption

/** What happened at the login boundary. */
sealed interface LoginOutcome {
    /**
     * Outcomes without payload are data objects: one instance each, with generated equals and
     * toString.
     */
    data object Success : LoginOutcome
    data object InvalidCredentials : LoginOutcome
    data object NotAuthorized : LoginOutcome

    /** The subscription is not active; [message] is shown to the user. */
    data class SubscriptionInactive(val message: String) : LoginOutcome

    /** This device is not licensed; [message] is shown to the user. */
    data class DeviceNotLicensed(val message: String) : LoginOutcome

    /**
     * The desktop seat limit is full. [limit] is the seat limit, [devices] are the
     * installs already holding a seat, and [takeoversRemaining] is how many
     * takeovers are still allowed.
     */
    data class DesktopSeatsFull(
        val limit: Int,
        val devices: List<DeviceTakeoverOption>,
        val takeoversRemaining: Int,
    ) : LoginOutcome

    /**
     * Being a sealed member, Error must be handled by any exhaustive when over LoginOutcome.
     */
    data class Error(val message: String) : LoginOutcome
}
