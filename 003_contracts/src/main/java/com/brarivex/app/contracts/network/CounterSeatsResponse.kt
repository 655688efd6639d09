package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any is missing.
 */
@Serializable
data class CounterSeatsResponse(
    val devices: List<LicensedDeviceDto>,
    val maxDesktopDevices: Int,            // how many desktop devices are allowed
    val takeoversRemaining: Int,           // takeovers left in the current window
    val takeoverWindowDays: Int,           // window length in days
)
