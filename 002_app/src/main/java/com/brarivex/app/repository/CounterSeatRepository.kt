package com.brarivex.app.repository

import com.brarivex.app.contracts.network.CounterSeatsResponse
import com.brarivex.app.licensing.DeviceIdentity
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

/**
 * Counter seats: lists them and releases a seat held by another device.
 *
 * The device's own code is read from [deviceIdentity] on every call rather
 * than once.
 */
class CounterSeatRepository(
    private val client: HttpClient,
    private val baseUrl: String,
    private val deviceIdentity: DeviceIdentity,
) {
    suspend fun load(): CounterSeatsResponse? {
        return try {
            val response = client.get("${baseUrl}desktop/devices")
            // A non-success status and a thrown exception both give null, so callers cannot tell
            // them apart.
            if (response.status.isSuccess()) response.body() else null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun release(deviceId: String): ReleaseSeatOutcome {
        return try {
            val response = client.post("${baseUrl}desktop/devices/$deviceId/release") {
                // This device's code is read fresh on every call, never cached.
                header("X-Device-Code", deviceIdentity.deviceCode)
            }
            when {
                response.status.isSuccess() -> ReleaseSeatOutcome.Released
                // A 409 Conflict means the seat belongs to this device, so it gets its own outcome
                // instead of a generic failure.
                response.status == HttpStatusCode.Conflict -> ReleaseSeatOutcome.CannotReleaseSelf
                else -> ReleaseSeatOutcome.Failed("Couldn't sign that computer out. Please try again.")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ReleaseSeatOutcome.Failed("Can't reach the server. Check your connection and try again.")
        }
    }

    /** This device's own code, read from the identity on each access. */
    val thisDeviceCode: String
        get() = deviceIdentity.deviceCode
}
