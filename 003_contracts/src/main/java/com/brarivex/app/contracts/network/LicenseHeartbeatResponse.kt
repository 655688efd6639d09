/*
 * Holds the license heartbeat reply: subscription and device state, seat limits, expiry, server
 * time and version hints, decoded with kotlinx.serialization.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.enums.DeviceStatus
import com.brarivex.app.contracts.enums.SubscriptionState
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails when any key is missing, even a nullable one,
 * unless the Json settings allow it.
 */
@Serializable
data class LicenseHeartbeatResponse(
    val state: SubscriptionState,
    val deviceStatus: DeviceStatus,
    val distributorName: String,
    val expiresAt: Long?,
    val maxDesktopDevices: Int,
    val maxFieldUsers: Int,
    val license: String?,
    val serverTimeMillis: Long,
    val latestVersion: String?,
    val downloadUrl: String?,
    val minimumVersion: String?
)
