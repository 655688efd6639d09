/*
 * Tests the order in which LicensePolicy.evaluate refuses a locally stored licence, and what it
 * reports for a licence that passes. `good` passes at the default time of day 20: it is signed,
 * active and licensed, with last contact and clock watermark at day 10 and expiry at day 100. Each
 * case copies `good` and changes one or two fields, so that the reason under test competes only
 * with reasons checked after it. The `reason` helper fails the test unless the result is Blocked.
 */
package com.brarivex.app.licensing

import com.brarivex.app.contracts.enums.DeviceStatus
import com.brarivex.app.contracts.enums.SubscriptionState
import com.brarivex.app.contracts.licensing.LicensePayload
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class LicensePolicyTest {
    /**
     * Every time in these tests is a multiple of this day length in milliseconds.
     */
    private val day = LicensePolicy.DAY_MS
    private val machine = "TS-AAAA-BBBB-CCCC"
    private val payload = LicensePayload(
        "lic-1", "dist-1", "Sharma Traders", "SHARMA", machine,
        issuedAt = 0L, expiresAt = 100 * day, maxDesktopDevices = 2, maxFieldUsers = 5,
    )
    private val good = LocalLicenseState(
        payload = payload,
        signatureValid = true,
        lastKnownServerState = SubscriptionState.ACTIVE,
        lastKnownDeviceStatus = DeviceStatus.LICENSED,
        lastServerContactAt = 10 * day,
        clockWatermark = 10 * day,
    )

    /**
     * By default the check runs at day 20 with the machine code bound in the payload.
     */
    private fun reason(state: LocalLicenseState, now: Long = 20 * day, code: String = machine) =
        assertIs<LicenseStatus.Blocked>(LicensePolicy.evaluate(state, code, now)).reason

    @Test
    fun `each refusal wins over the ones checked after it`() {
        // A rolled-back clock blocks even before any licence is applied.
        assertEquals(
            LicenseBlockReason.CLOCK_ROLLED_BACK,
            reason(good.copy(payload = null, signatureValid = false), now = 10 * day - LicensePolicy.CLOCK_TOLERANCE_MS - 1),
        )
        // Without a payload the licence is not activated, and that is reported ahead of the
        // invalid signature.
        assertEquals(LicenseBlockReason.NOT_ACTIVATED, reason(good.copy(payload = null, signatureValid = false)))
        // A bad signature outranks a wrong machine code.
        assertEquals(LicenseBlockReason.TAMPERED, reason(good.copy(signatureValid = false), code = "TS-OTHER"))
        // A wrong machine outranks a revoked device.
        assertEquals(LicenseBlockReason.WRONG_MACHINE, reason(good.copy(lastKnownDeviceStatus = DeviceStatus.REVOKED), code = "TS-OTHER"))
        assertEquals(
            LicenseBlockReason.DEVICE_REVOKED,
            reason(good.copy(lastKnownDeviceStatus = DeviceStatus.REVOKED, lastKnownServerState = SubscriptionState.SUSPENDED)),
        )
        // At day 200 the licence has also expired, but suspension is reported first.
        assertEquals(LicenseBlockReason.SUSPENDED, reason(good.copy(lastKnownServerState = SubscriptionState.SUSPENDED), now = 200 * day))
        // One millisecond past expiresAt already counts as expired.
        assertEquals(LicenseBlockReason.EXPIRED, reason(good, now = 100 * day + 1))
        // Day 41 is 31 days after the last contact at day 10, one day beyond the 30 days allowed
        // offline.
        assertEquals(LicenseBlockReason.OFFLINE_TOO_LONG, reason(good, now = 41 * day))
    }

    @Test
    fun `a blank bound machine never matches, and small clock drift is tolerated`() {
        // A blank machine code in the payload is refused even when the caller's code is blank too.
        assertEquals(LicenseBlockReason.WRONG_MACHINE, reason(good.copy(payload = payload.copy(machineCode = "")), code = ""))
        // The lowercase code still matches, so the comparison ignores case. Being exactly the
        // tolerance behind the watermark passes, while one millisecond more counts as a rollback.
        val drifted = LicensePolicy.evaluate(good, machine.lowercase(), 10 * day - LicensePolicy.CLOCK_TOLERANCE_MS)
        assertIs<LicenseStatus.Licensed>(drifted)
    }

    @Test
    fun `a valid licence reports days left and its reminders`() {
        // Exactly 30 days offline is still allowed; the offline clock starts at issue with no contact.
        val licensed = assertIs<LicenseStatus.Licensed>(
            LicensePolicy.evaluate(good.copy(lastServerContactAt = null), machine, 30 * day),
        )
        // Expiry at day 100 minus now at day 30 leaves 70 days. The offline allowance is spent,
        // which raises the warning.
        assertEquals(70, licensed.daysRemaining)
        assertEquals(0, licensed.offlineDaysRemaining)
        assertEquals(true, licensed.offlineWarning)
        assertEquals(false, licensed.expiringSoon)

        // Contact at day 85 and now at day 90 leaves 10 days to expiry, which counts as expiring
        // soon without yet raising the expiry notice.
        val late = assertIs<LicenseStatus.Licensed>(LicensePolicy.evaluate(good.copy(lastServerContactAt = 85 * day), machine, 90 * day))
        assertEquals(10, late.daysRemaining)
        assertEquals(true, late.expiringSoon)
        assertEquals(false, late.expiryNotice)
    }
}
