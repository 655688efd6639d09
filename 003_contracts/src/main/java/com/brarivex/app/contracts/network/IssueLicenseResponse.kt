/*
 * Serializable payload for an issued license: its ids, an expiry stored as a Long, and the
 * desktop-device and field-user limits.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class IssueLicenseResponse(
    val licenseId: String,
    val distributorId: String,
    val expiresAt: Long,
    val maxDesktopDevices: Int,
    val maxFieldUsers: Int
)
