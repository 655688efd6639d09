package com.brarivex.app.licensing

/** Why license enforcement has blocked the app. */
enum class LicenseBlockReason {
    /** No signed license has been applied yet. */
    NOT_ACTIVATED,

    /** The stored license's signature does not verify. */
    TAMPERED,

    /** The signed license is bound to a different machine. */
    WRONG_MACHINE,

    /** The server's last known device status no longer allows access. */
    DEVICE_REVOKED,

    /** The subscription is suspended. */
    SUSPENDED,

    /** The signed expiry date has passed (`now > expiresAt`). */
    EXPIRED,

    /** The system clock moved backwards past a safety margin (anti-clock-rollback). */
    CLOCK_ROLLED_BACK,

    /** Offline beyond the 30-day grace window. */
    OFFLINE_TOO_LONG,
}
