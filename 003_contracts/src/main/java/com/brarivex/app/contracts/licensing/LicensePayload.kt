package com.brarivex.app.contracts.licensing

import kotlinx.serialization.Serializable

/**
 * The payload of a licence, issued for a single distributor and bound to one
 * machine code.
 */
@Serializable
data class LicensePayload(
    /** Licence identifier. */
    val licenseId: String,
    /** Account identifier of the distributor. */
    val distributorId: String,
    /** Human-readable distributor name. */
    val distributorName: String,
    /** The distributor's login code. */
    val loginCode: String,
    /** Machine code (see [MachineCodeFormat]) this licence is bound to. */
    val machineCode: String,
    /** Issue time. */
    val issuedAt: Long,
    /** Expiry time. */
    val expiresAt: Long,
    /** Maximum desktop devices this licence covers. */
    val maxDesktopDevices: Int,
    /** Maximum field users this licence covers. */
    val maxFieldUsers: Int,
)
