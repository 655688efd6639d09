/*
 * Holds the login credentials and device details as one value that kotlinx.serialization can
 * encode and decode.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.enums.ApiClientType
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless every field is present.
 */
@Serializable
data class LoginRequest(
    val distributorCode: String,
    val empCode: String,
    val pin: String,
    val clientType: ApiClientType,
    val deviceCode: String,
    val deviceLabel: String,
    val replaceDeviceId: String,
)
