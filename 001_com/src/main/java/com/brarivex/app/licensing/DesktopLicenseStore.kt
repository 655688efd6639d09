package com.brarivex.app.licensing

import com.brarivex.app.contracts.enums.DeviceStatus
import com.brarivex.app.contracts.enums.SubscriptionState
import java.io.File
import java.util.prefs.Preferences
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * Stores the signed license + tamper-evident state on the desktop host.
 *
 * The license file is re-verified by [JvmLicenseVerifier] whenever it is read.
 * The watermark and "last server state/device status/contact" are written to an
 * OS preferences node, HMAC-stamped with a machine-scoped key; [readStamped]
 * drops any entry whose stamp doesn't verify, so a hand-edited entry just reads
 * as absent. This is basic anti-tamper, NOT copy protection: a user can still
 * reset these entries or the file.
 */
class DesktopLicenseStore(
    private val machineCode: String,
    licenseDirectory: File = File(System.getProperty("user.home"), "Distro"),
    prefsNode: String = "com/brarivex/app/license",
    private val publicKey: String = LicenseKeys.publicKey,
) {
    private val prefs = Preferences.userRoot().node(prefsNode)
    private val licenseFile = File(licenseDirectory, "license.lic")

    /** The stored signed license, re-verified against the public key (tamper-check). */
    fun readLicense(): VerifiedLicense? =
        licenseFile.takeIf { it.isFile }?.let { f ->
            runCatching { f.readText() }.getOrNull()?.let { JvmLicenseVerifier.verify(it, publicKey) }
        }

    /** Accepts the pasted/downloaded license text; stores it only if its signature is valid. */
    fun writeLicense(licenseText: String): VerifiedLicense? {
        // A license that parses but whose signature fails is refused, just like one that cannot be
        // parsed.
        val verified = JvmLicenseVerifier.verify(licenseText, publicKey)?.takeIf { it.signatureValid }
            ?: return null
        return runCatching {
            licenseFile.parentFile?.mkdirs()
            licenseFile.writeText(licenseText)
            verified
        }.getOrNull()
    }

    /**
     * Stored names that are not in the current enums, and non-numeric times, come back as null.
     */
    fun state(): LocalLicenseState {
        val verified = readLicense()
        return LocalLicenseState(
            payload = verified?.payload,
            signatureValid = verified?.signatureValid ?: false,
            lastKnownServerState = readStamped(KEY_SERVER_STATE)?.let { raw ->
                SubscriptionState.entries.firstOrNull { it.name == raw }
            },
            lastKnownDeviceStatus = readStamped(KEY_DEVICE_STATUS)?.let { raw ->
                DeviceStatus.entries.firstOrNull { it.name == raw }
            },
            lastServerContactAt = readStamped(KEY_LAST_CONTACT)?.toLongOrNull(),
            clockWatermark = readStamped(KEY_WATERMARK)?.toLongOrNull(),
        )
    }

    /** Records a server contact outcome (also refreshes last-contact + watermark). */
    fun recordServerContact(
        at: Long,
        state: SubscriptionState,
        deviceStatus: DeviceStatus,
    ) {
        writeStamped(KEY_LAST_CONTACT, at.toString())
        writeStamped(KEY_SERVER_STATE, state.name)
        writeStamped(KEY_DEVICE_STATUS, deviceStatus.name)
        // Last contact is overwritten even when `at` is older, but the watermark keeps the larger
        // value.
        advanceWatermark(at)
    }

    /** Monotonic clock-tamper watermark: only ever moves forward (never regress). */
    fun advanceWatermark(now: Long) {
        // A missing or rejected watermark counts as 0, so the first positive time always sets it.
        val prev = readStamped(KEY_WATERMARK)?.toLongOrNull() ?: 0L
        if (now > prev) writeStamped(KEY_WATERMARK, now.toString())
    }

    fun clear() {
        // A failed delete is ignored, and the preference entries are removed either way.
        runCatching { licenseFile.delete() }
        listOf(KEY_LAST_CONTACT, KEY_SERVER_STATE, KEY_DEVICE_STATUS, KEY_WATERMARK).forEach { prefs.remove(it) }
    }

    // --- Tamper-evident persistence ---------------------------------------

    /** Stores `value|HMAC` so a hand-edit (which breaks the MAC) is rejected on read. */
    private fun writeStamped(key: String, value: String) {
        prefs.put(key, "$value|${stamp(key, value)}")
    }

    private fun readStamped(key: String): String? {
        val raw = prefs.get(key, null) ?: return null
        // Splits at the last '|' so a value that contains '|' keeps it; with no '|' both parts are
        // empty and the entry is rejected below.
        val value = raw.substringBeforeLast('|', "")
        val mac = raw.substringAfterLast('|', "")
        if (value.isEmpty() || mac.isEmpty()) return null
        // Constant-time compare; a forged value without the machine-derived key won't match.
        return value.takeIf { constantTimeEquals(mac, stamp(key, value)) }
    }

    private fun stamp(key: String, value: String): String {
        // The MAC key is derived from machineCode, so entries carried over from another machine
        // read as absent.
        val secret = "$STAMP_SALT$machineCode".toByteArray(Charsets.UTF_8)
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        // The key name is part of the MAC input, so a valid entry copied under another key fails
        // to verify.
        return mac.doFinal("$key=$value".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    private fun constantTimeEquals(a: String, b: String): Boolean {
        if (a.length != b.length) return false
        var diff = 0
        // Accumulating every XOR keeps the loop running to the end instead of stopping at the
        // first mismatch.
        for (i in a.indices) diff = diff or (a[i].code xor b[i].code)
        return diff == 0
    }

    private companion object {
        const val KEY_SERVER_STATE = "last_server_state"
        const val KEY_DEVICE_STATUS = "last_device_status"
        const val KEY_LAST_CONTACT = "last_server_contact"
        const val KEY_WATERMARK = "clock_watermark"
        const val STAMP_SALT = "distro-license-watermark-v1:"
    }
}
