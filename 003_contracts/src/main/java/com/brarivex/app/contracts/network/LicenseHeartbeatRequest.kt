/*
 * Serializable heartbeat body carrying a device code and app version.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class LicenseHeartbeatRequest(
    val deviceCode: String,
    val appVersion: String,
)
