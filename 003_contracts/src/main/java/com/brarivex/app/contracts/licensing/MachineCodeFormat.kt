package com.brarivex.app.contracts.licensing

import java.util.Locale

/**
 * Machine-code format derived from a digest.
 *
 * Format: `TS-` followed by three groups of four characters from a
 * 32-character alphabet without I, L, O and U, e.g. `TS-1A2B-3C4D-5E6F`.
 */
object MachineCodeFormat {

    /** Product prefix. */
    const val PREFIX: String = "TS"

    private const val ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ"

    /**
     * 15 hex characters give 60 bits, exactly twelve 5-bit symbols, so no bits are left over or
     * padded.
     */
    private const val HEX_CHARS = 15

    /**
     * Format a digest as a machine code. [digestHex] is the hex form; only
     * its first [HEX_CHARS] characters (60 bits) are used, encoded as twelve
     * 5-bit symbols.
     */
    fun fromDigestHex(digestHex: String): String {
        require(digestHex.length >= HEX_CHARS) { "Digest too short to form a machine code" }
        var bits = 0L
        for (i in 0 until HEX_CHARS) {
            val nibble = digestHex[i].digitToIntOrNull(16)
                ?: throw IllegalArgumentException("Digest is not hexadecimal at index $i")
            bits = (bits shl 4) or nibble.toLong()
        }
        val chars = CharArray(12)
        // Filling from the end keeps the first hex character in the leading symbols.
        for (i in 11 downTo 0) {
            chars[i] = ALPHABET[(bits and 0x1fL).toInt()]
            bits = bits shr 5
        }
        val body = chars.concatToString()
        return "$PREFIX-${body.substring(0, 4)}-${body.substring(4, 8)}-${body.substring(8, 12)}"
    }

    /**
     * Canonical form of [raw]: upper-cased, I/L read as 1 and O as 0, separators
     * dropped. Returns an empty string when [raw] is not a well-formed machine code.
     */
    fun normalise(raw: String): String {
        // Locale.ROOT keeps upper-casing independent of the device locale.
        val body = raw.uppercase(Locale.ROOT)
            .map {
                when (it) {
                    'I', 'L' -> '1'
                    'O' -> '0'
                    else -> it
                }
            }
            .filter { it.isDigit() || it in 'A'..'Z' }
            .joinToString("")
            .removePrefix(PREFIX)
        if (body.length != 12) return ""
        // Still needed after the filter: U passes the A..Z range and isDigit accepts non-ASCII
        // digits, and neither is in the alphabet.
        if (body.any { it !in ALPHABET }) return ""
        return "$PREFIX-${body.substring(0, 4)}-${body.substring(4, 8)}-${body.substring(8, 12)}"
    }

    /** True when [raw] normalises to a well-formed machine code. */
    fun isValid(raw: String): Boolean {
        return normalise(raw).isNotEmpty()
    }
}
