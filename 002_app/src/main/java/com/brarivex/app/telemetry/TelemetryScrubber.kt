package com.brarivex.app.telemetry

import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Strips obvious PII from anything that leaves the device, and bounds its size.
 */
object TelemetryScrubber {
    private const val REDACTED = "[redacted]"
    const val MAX_MESSAGE_LENGTH = 1000

    // Ordered: check the long structured tokens before the short ones.
    private val gstin = Regex("\\b\\d{2}[A-Z]{5}\\d{4}[A-Z][A-Z\\d]Z[A-Z\\d]\\b", RegexOption.IGNORE_CASE)
    private val phone = Regex("(?<!\\d)(?:\\+?91[-\\s]?)?[6-9]\\d{9}(?!\\d)")
    private val email = Regex("\\b[\\w.+-]+@[\\w-]+\\.[\\w.-]+\\b")
    private val rupees = Regex("₹\\s*[\\d,]+(?:\\.\\d+)?")

    fun message(raw: String?): String? {
        if (raw == null) return null
        // Email is replaced before phone, so a ten-digit local part is redacted with its whole
        // address rather than leaving a partial address.
        val scrubbed =
            raw
                .replace(gstin, REDACTED)
                .replace(email, REDACTED)
                .replace(phone, REDACTED)
                .replace(rupees, REDACTED)

        // Scrubbing runs before truncation, so a token split by the cut is still redacted; e.g.
        // 1500 chars become 1000 plus the marker.
        return if (scrubbed.length <= MAX_MESSAGE_LENGTH) scrubbed else "${scrubbed.take(MAX_MESSAGE_LENGTH)}… [truncated]"
    }
}
