/*
 * Three outcomes of a license heartbeat: decoded response, rejected with 401, or any other
 * failure.
 */
package com.brarivex.app.network

import com.brarivex.app.contracts.network.LicenseHeartbeatResponse

sealed interface LicenseHeartbeatResult {
    data class Success(val response: LicenseHeartbeatResponse) : LicenseHeartbeatResult
    data object Unauthenticated : LicenseHeartbeatResult
    data object Unreachable : LicenseHeartbeatResult
}
