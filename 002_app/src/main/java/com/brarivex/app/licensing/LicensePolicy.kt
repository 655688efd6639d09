package com.brarivex.app.licensing

import com.brarivex.app.contracts.enums.SubscriptionState

/**
 * The pure enforcement state machine — no I/O. Given the raw local state and
 * "now", it decides whether the app is Licensed or Blocked on an explicit
 * [LicenseBlockReason].
 *
 * Signature and machine are checked first; a bad/foreign license blocks before
 * the server state or dates are consulted.
 */
object LicensePolicy {
    const val OFFLINE_GRACE_DAYS = 30
    const val EXPIRY_WARNING_DAYS = 14
    /** A date-only expiry notice this many days out. */
    const val EXPIRY_NOTICE_DAYS = 30
    const val OFFLINE_WARNING_DAYS = 7

    /** Tolerate this much backward clock drift before flagging a rollback. */
    const val CLOCK_TOLERANCE_MS = 2 * 60 * 60 * 1000L
    /**
     * 86,400,000 ms; day counts below round down through integer division.
     */
    const val DAY_MS = 24 * 60 * 60 * 1000L

    fun evaluate(state: LocalLicenseState, machineCode: String, now: Long): LicenseStatus {
        // Clock-rollback first: if the clock moved back past the watermark, block regardless.
        val watermark = state.clockWatermark
        // With a 2-hour tolerance, a watermark at 10:00 blocks any now before 08:00. This check
        // runs before the payload check, so it blocks even with no license applied.
        if (watermark != null && now < watermark - CLOCK_TOLERANCE_MS) {
            return LicenseStatus.Blocked(LicenseBlockReason.CLOCK_ROLLED_BACK, state.payload)
        }

        val payload = state.payload
            ?: return LicenseStatus.Blocked(LicenseBlockReason.NOT_ACTIVATED, null)
        if (!state.signatureValid) {
            // The payload is dropped so unverified contents are not passed on.
            return LicenseStatus.Blocked(LicenseBlockReason.TAMPERED, null)
        }
        // A blank bound machine code never matches, even a blank current one.
        if (payload.machineCode.isBlank() || !payload.machineCode.equals(machineCode, ignoreCase = true)) {
            return LicenseStatus.Blocked(LicenseBlockReason.WRONG_MACHINE, payload)
        }

        // Server-known device revocation.
        if (state.lastKnownDeviceStatus != null && !state.lastKnownDeviceStatus.allowsAccess) {
            return LicenseStatus.Blocked(LicenseBlockReason.DEVICE_REVOKED, payload)
        }
        // This runs after the device check, so a device that is both revoked and suspended reports
        // DEVICE_REVOKED.
        if (state.lastKnownServerState == SubscriptionState.SUSPENDED) {
            return LicenseStatus.Blocked(LicenseBlockReason.SUSPENDED, payload)
        }

        // Two independent timers: the signed expiry and the device offline window.
        if (now > payload.expiresAt) {
            return LicenseStatus.Blocked(LicenseBlockReason.EXPIRED, payload)
        }

        // With no recorded contact, the offline clock starts at issue time.
        val lastContact = state.lastServerContactAt ?: payload.issuedAt
        // Contact times in the future clamp to 0. At 31.5 days offline this gives 31, which
        // blocks; exactly 30 days is still licensed.
        val offlineDaysUsed = ((now - lastContact).coerceAtLeast(0L) / DAY_MS).toInt()
        if (offlineDaysUsed > OFFLINE_GRACE_DAYS) {
            return LicenseStatus.Blocked(LicenseBlockReason.OFFLINE_TOO_LONG, payload)
        }
        // now == expiresAt is not expired, so daysRemaining can be 0 here.
        return LicenseStatus.Licensed(
            payload = payload,
            daysRemaining = daysBetween(now, payload.expiresAt),
            offlineDaysRemaining = (OFFLINE_GRACE_DAYS - offlineDaysUsed).coerceAtLeast(0),
        )
    }

    /** Whole days from [now] until [then], 0 once [then] is not after [now]. */
    fun daysBetween(now: Long, then: Long): Int {
        val remaining = then - now
        if (remaining <= 0L) return 0
        // Rounds down: 1.9 days gives 1.
        return (remaining / DAY_MS).toInt()
    }
}
