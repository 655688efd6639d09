package com.brarivex.app.network

import com.brarivex.app.contracts.network.LoginRequest
import com.brarivex.app.licensing.DeviceMessages
import com.brarivex.app.licensing.SubscriptionMessages

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

/**
 * Cloud auth for the desktop app.
 *
 * [login] posts the credentials with the bootstrap API key. When the cloud comes back 403 with an
 * `X-Device-Status` header, that is parsed into [LoginApiResult.DeviceNotLicensed] so the app can
 * show the matching message instead of a generic "not authorized".
 */
class AuthApiService(
    private val client: HttpClient,
    private val baseUrl: String,
    private val bootstrapApiKey: String,
) {

    suspend fun login(request: LoginRequest): LoginApiResult {
        return try {
            // The path is appended with no separator, so baseUrl must end with "/".
            val response = client.post("${baseUrl}login") {
                header("X-Api-Key", bootstrapApiKey)
                setBody(request)
            }
            when {
                response.status.isSuccess() -> {
                    // A body that fails to decode here throws into the catch below and is reported
                    // as a connection failure.
                    LoginApiResult.Success(response.body())
                }
                response.status == HttpStatusCode.Unauthorized -> {
                    LoginApiResult.InvalidCredentials
                }
                response.status == HttpStatusCode.Forbidden -> {
                    // A 403 becomes DeviceNotLicensed only when X-Device-Status parses; a missing
                    // or unrecognised header falls back to the generic NotAuthorized.
                    val status = DeviceMessages.parseStatus(response.headers["X-Device-Status"])
                    if (status != null) {
                        LoginApiResult.DeviceNotLicensed(status, errorText(response))
                    } else {
                        LoginApiResult.NotAuthorized
                    }
                }
                response.status == HttpStatusCode.Conflict -> {
                    LoginApiResult.DesktopSeatsFull(response.body())
                }
                response.status == HttpStatusCode.PaymentRequired -> {
                    LoginApiResult.SubscriptionInactive(
                        SubscriptionMessages.parseState(response.headers["X-License-Status"]),
                    )
                }
                else -> {
                    LoginApiResult.Error("Server error (${response.status.value}). Please try again.")
                }
            }
        } catch (e: Exception) {
            // Every exception ends up here, whether it comes from the network or from decoding.
            LoginApiResult.Error("Can't reach the server. Check your connection and try again.")
        }
    }

    /**
     * A body that fails to decode yields null rather than throwing, so a 403 with an odd body
     * still reports the device status.
     */
    private suspend fun errorText(response: HttpResponse): String? {
        return try {
            response.body<ApiErrorBody>().error
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Frees this machine's desktop seat. Best-effort: a failed call is ignored.
     */
    suspend fun logout() {
        try {
            client.post("${baseUrl}logout")
        } catch (e: Exception) {
            // Swallow — see above.
        }
    }
}
