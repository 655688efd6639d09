package com.brarivex.app.contracts.licensing

import kotlinx.serialization.json.Json

/**
 * The activation file's wire format, shared by the code that writes files and the code
 * that reads them.
 *
 * Three-part structure:
 *   1. a marker line, so the file is identifiable at a glance;
 *   2. the payload JSON on one line;
 *   3. the detached signature, base64 — it may span several lines, which [decode] joins
 *      back together.
 */
object LicenseFile {

    /**
     * decode compares the first line to this exactly, so changing it makes earlier files
     * unreadable.
     */
    const val MARKER = "DISTRO-LICENSE-V1"

    /**
     * Payload keys that LicensePayload doesn't declare are skipped instead of failing the parse.
     */
    val json = Json { ignoreUnknownKeys = true }

    /** Assembles the three lines into one file body. */
    fun encode(payload: LicensePayload, signatureBase64: String): String =
        buildString {
            appendLine(MARKER)
            // Default Json output has no line breaks, so the payload stays on the single line
            // decode expects.
            appendLine(json.encodeToString(LicensePayload.serializer(), payload))
            append(signatureBase64)
        }

    /**
     * Splits file text back into its two verifiable parts, or null when the text is not a
     * Distro license at all. Lines are trimmed and blank ones dropped before positional
     * parsing; the signature is reassembled from whatever lines follow the payload.
     */
    fun decode(text: String): LicenseFileParts? {
        val lines = text.trim().lines().map { it.trim() }.filter { it.isNotEmpty() }
        // Fewer than three non-blank lines means there is no signature line.
        if (lines.size < 3 || lines[0] != MARKER) return null
        return LicenseFileParts(
            payloadJson = lines[1],
            signatureBase64 = lines.drop(2).joinToString(""),
        )
    }

    /** The payload object from decoded file text, or null when it doesn't parse. */
    fun parsePayload(payloadJson: String): LicensePayload? = try {
        json.decodeFromString(LicensePayload.serializer(), payloadJson)
    } catch (_: Exception) {
        null
    }
}
