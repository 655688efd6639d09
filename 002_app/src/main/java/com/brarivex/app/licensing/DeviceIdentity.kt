package com.brarivex.app.licensing

/**
 * The device's identity for licensing: an opaque device code plus a human label.
 */
interface DeviceIdentity {
    /**
     * Opaque identifier; label is the human-readable counterpart meant for display.
     */
    val deviceCode: String
    val label: String
}
