/*
 * Serializable payload pairing a device limit with DeviceTakeoverOption entries and a
 * remaining-takeovers count.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceSeatsFullResponse(
    val limit: Int,
    val devices: List<DeviceTakeoverOption>,
    val takeoversRemaining: Int,
)
