package com.brarivex.app.ui.login

import com.brarivex.app.contracts.network.DeviceTakeoverOption

/**
 * Payload for the prompt shown when all desktop seats are taken.
 *
 * [limit] is the seat limit; [devices] are the devices that can be taken over;
 * [takeoversRemaining] is the number of takeovers still allowed.
 */
data class DesktopSeatsFullPrompt(
    val limit: Int,
    val devices: List<DeviceTakeoverOption>,
    val takeoversRemaining: Int
)
