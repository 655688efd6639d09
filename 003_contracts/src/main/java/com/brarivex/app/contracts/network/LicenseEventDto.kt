/*
 * Describes one license event for kotlinx.serialization, with its kind, duration, expiry and
 * device and user limits.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.enums.LicenseEventKind
import kotlinx.serialization.Serializable

@Serializable
data class LicenseEventDto(
    val id: String,
    val licenseId: String,
    val at: Long,
    val kind: LicenseEventKind,
    val durationDays: Int,
    val expiresAt: Long,
    val maxDesktopDevices: Int,
    val maxFieldUsers: Int,
    val notes: String,
)
