/*
 * Holds one enrolled device's record as a serializable data class, which kotlinx.serialization can
 * encode and decode.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

/**
 * Only lastSeenAt and revokedAt may be null; revokedReason and the other strings are non-null.
 */
@Serializable
data class LicensedDeviceDto(
	val id: String,
	val deviceCode: String,
	val label: String,
	val employeeName: String,
	val enrolledAt: Long,
	val lastSeenAt: Long?,
	val lastSeenAppVersion: String,
	val revokedAt: Long?,
	val revokedReason: String,
)
