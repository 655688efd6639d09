package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.enums.SubscriptionState
import kotlinx.serialization.Serializable

/**
 * Full dashboard snapshot for a distributor sub-account.
 *
 * `booksHeld` is the per-distributor list of book ids held by the distributor.
 */
@Serializable
data class DistributorSummary(
    val id: String,
    val name: String,
    val loginCode: String,
    val gstin: String,
    val fssai: String,
    val phone: String,
    val isActive: Boolean,
    val createdAt: Long,
    val state: SubscriptionState,
    val licenseExpiresAt: Long?,
    val maxDesktopDevices: Int,
    val maxFieldUsers: Int,
    val fieldUsersAssigned: Int,
    val takeoversLast30Days: Int,
    val devices: List<LicensedDeviceDto>,
    val lastSeenAt: Long?,
    val licenseHistory: List<LicenseEventDto>,
    val booksHeld: List<String>,
) {
    /** Number of devices that have not been revoked. */
    val desktopsUsed: Int
        get() = devices.count { it.revokedAt == null }
}
