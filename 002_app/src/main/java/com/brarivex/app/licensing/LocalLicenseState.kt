package com.brarivex.app.licensing

import com.brarivex.app.contracts.enums.DeviceStatus
import com.brarivex.app.contracts.enums.SubscriptionState
import com.brarivex.app.contracts.licensing.LicensePayload

/**
 * The pure inputs to enforcement by [LicensePolicy].
 */
data class LocalLicenseState(
    /** The applied signed payload, or null if no license has ever been applied. */
    val payload: LicensePayload?,
    /** Whether the stored license's signature verified. */
    val signatureValid: Boolean,
    /** Last subscription state learned from the server. */
    val lastKnownServerState: SubscriptionState?,
    /** Last device status learned from the server. */
    val lastKnownDeviceStatus: DeviceStatus?,
    /** Epoch-ms of the last successful server contact, or null if never. */
    val lastServerContactAt: Long?,
    /** Epoch-ms anti-clock-rollback watermark. */
    val clockWatermark: Long?,
)
