/*
 * Sends a heartbeat POST carrying the device code and app version, then sorts the outcome into a
 * LicenseHeartbeatResult: success statuses yield the decoded response, 401 yields Unauthenticated,
 * and other statuses or caught exceptions yield Unreachable.
 */
package com.brarivex.app.network

import com.brarivex.app.contracts.network.LicenseHeartbeatRequest
import com.brarivex.app.contracts.network.LicenseHeartbeatResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess

class LicenseApiService(
    private val client: HttpClient,
    private val baseUrl: String,
) {
    suspend fun heartbeat(deviceCode: String, appVersion: String): LicenseHeartbeatResult {
        try {
            // baseUrl is joined to the path without a separator, so it must end in a slash.
            val response = client.post("${baseUrl}license/heartbeat") {
                setBody(LicenseHeartbeatRequest(deviceCode, appVersion))
            }
            return when {
                response.status.isSuccess() -> LicenseHeartbeatResult.Success(response.body<LicenseHeartbeatResponse>())
                response.status.value == 401 -> LicenseHeartbeatResult.Unauthenticated
                else -> LicenseHeartbeatResult.Unreachable
            }
        } catch (e: SessionEndedException) {
            // A 401 carried by SessionEndedException is treated like a plain 401 response.
            return if (e.status.value == 401) {
                LicenseHeartbeatResult.Unauthenticated
            } else {
                LicenseHeartbeatResult.Unreachable
            }
        } catch (e: Exception) {
            // This also covers a failed decode of a success body.
            return LicenseHeartbeatResult.Unreachable
        }
    }
}
