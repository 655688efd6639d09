/*
 * Serializable device entry: id, label, code, and a nullable last-seen value.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceTakeoverOption(
    val id: String,
    val label: String,
    val deviceCode: String,
    val lastSeenAt: Long?,
)
