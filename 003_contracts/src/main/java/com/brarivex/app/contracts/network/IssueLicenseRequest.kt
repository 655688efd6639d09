/*
 * Serializable payload for issuing a license, giving its duration in days, desktop-device and
 * field-user limits, and notes.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class IssueLicenseRequest(
    val durationDays: Int,
    val maxDesktopDevices: Int,
    val maxFieldUsers: Int,
    val notes: String
)
