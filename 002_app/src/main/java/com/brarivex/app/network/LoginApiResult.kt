package com.brarivex.app.network

import com.brarivex.app.contracts.enums.DeviceStatus
import com.brarivex.app.contracts.enums.SubscriptionState
import com.brarivex.app.contracts.network.DeviceSeatsFullResponse
import com.brarivex.app.contracts.network.LoginResponse

/**
 * What happened when we asked the server to log a user in.
 *
 * Modeled as a sealed type so the UI layer can decide how to render each
 * outcome without parsing exception types or relying on nullable fields.
 */
sealed interface LoginApiResult {
    /** Server accepted the credentials and returned a [LoginResponse]. */
    data class Success(val response: LoginResponse) : LoginApiResult

    /** The device is not licensed; carries the reported [DeviceStatus] and message. */
    data class DeviceNotLicensed(
        val status: DeviceStatus?,
        val message: String?,
    ) : LoginApiResult

    /** The user is not authorized to log in. */
    data object NotAuthorized : LoginApiResult

    /** Credentials were rejected. */
    data object InvalidCredentials : LoginApiResult

    /** All desktop seats are taken; details are in [response]. */
    data class DesktopSeatsFull(val response: DeviceSeatsFullResponse) : LoginApiResult

    /** The subscription is not active; carries its [SubscriptionState] when known. */
    data class SubscriptionInactive(val state: SubscriptionState?) : LoginApiResult

    /** Any other failure, with a message to show. */
    data class Error(val message: String) : LoginApiResult
}
