package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** Licensing state of a device; only [LICENSED] allows access. */
@Serializable
enum class DeviceStatus {
    LICENSED,
    REVOKED,
    NOT_ENROLLED,
    LIMIT_REACHED;

    /**
     * Any status other than LICENSED, including ones added later, denies access.
     */
    val allowsAccess: Boolean get() = this == LICENSED
}
