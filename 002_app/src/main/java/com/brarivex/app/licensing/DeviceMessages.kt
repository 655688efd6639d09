package com.brarivex.app.licensing

import com.brarivex.app.contracts.enums.DeviceStatus

/**
 * Shared constants + the login-refusal message for the device-licensing
 * handshake. Keeps the header name and user wording in one place.
 */
object DeviceMessages {
    /** Response header carrying the [DeviceStatus]. */
    const val HEADER = "X-Device-Status"

    /** User-facing reason shown when a login is refused; a non-blank server message wins. */
    fun loginRefusal(status: DeviceStatus?, serverMessage: String?): String = serverMessage?.takeIf { it.isNotBlank() } ?: when (status) {
        // A blank or whitespace-only server message falls through to these defaults.
        DeviceStatus.LIMIT_REACHED -> "All licensed devices are already in use. Ask your admin to free one."
        DeviceStatus.REVOKED -> "This device is no longer licensed. Ask your admin to allow it again."
        // LICENSED and a missing or unrecognized header share the generic wording, which also
        // keeps the when exhaustive.
        DeviceStatus.NOT_ENROLLED, DeviceStatus.LICENSED, null -> "This device is not licensed. Ask your admin to allow it."
    }

    /** Reads the [DeviceStatus] header value, or null if absent/unrecognized. */
    fun parseStatus(header: String?): DeviceStatus? = header?.let { h -> DeviceStatus.entries.firstOrNull { it.name == h } }
}
