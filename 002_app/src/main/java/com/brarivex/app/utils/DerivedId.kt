package com.brarivex.app.utils

/**
 * Derives deterministic, content-keyed identifiers of at most 36 characters.
 *
 * The same prefix and parts always yield the same id, so a child row's identity
 * can be a pure function of its parent's identity and its position.
 */
object DerivedId {

    // Derived ids never exceed this many characters, prefix included.
    const val MAX_LENGTH = 36
    private const val PRIME = 0x100000001b3L
    private const val OFFSET_A = -0x340d631b7bdddcdbL
    private const val OFFSET_B = 0x6c62272e07bb0142L

    /**
     * Derives a deterministic id: [prefix] followed by hex-encoded FNV-1a hashes
     * of the NUL-joined [parts], truncated to fit 36 characters. Two independent
     * 64-bit hash streams (forward input with one offset, reversed input with
     * another) are concatenated before truncation; the most-significant hex
     * digits are kept.
     */
    fun of(prefix: String, vararg parts: String): String {
        // With MAX_PREFIX at 8, at least 28 of the 32 hash characters are kept.
        require(prefix.length <= MAX_PREFIX) { "Derived-id prefix too long: '$prefix'" }
        require(parts.isNotEmpty()) { "A derived id needs at least one part" }
        // The NUL separator keeps ("ab", "c") apart from ("a", "bc"), unless a part itself
        // contains NUL.
        val bytes = parts.joinToString("\u0000").encodeToByteArray()
        val hash = fnv1a64(bytes, OFFSET_A).toHex() + fnv1a64(bytes.reversedArray(), OFFSET_B).toHex()
        // The hash has only 32 characters, so a prefix shorter than 4 gives an id shorter than 36.
        return prefix + hash.take(MAX_LENGTH - prefix.length)
    }

    /** Longest allowed prefix; leaves at least 28 hash characters in the id. */
    const val MAX_PREFIX = 8

    private fun fnv1a64(bytes: ByteArray, offset: Long): Long {
        var hash = offset
        for (b in bytes) {
            // Masking to 0..255 keeps negative bytes from sign-extending into the upper bits.
            hash = hash xor (b.toLong() and 0xFF)
            hash *= PRIME
        }
        return hash
    }

    private fun Long.toHex(): String = toULong().toString(16).padStart(16, '0')
}
