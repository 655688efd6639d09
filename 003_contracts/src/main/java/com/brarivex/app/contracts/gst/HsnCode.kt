package com.brarivex.app.contracts.gst

/**
 * HSN codes in the catalog, validated at entry.
 *
 * Rules:
 *  - Accepted lengths are 4, 6, or 8 digits only. Anything else is rejected with guidance
 *    about a likely cause: a dropped **leading zero** (food codes start with "0").
 *  - A business above the ₹5 Cr turnover threshold must use at least 6 digits; at or
 *    below it, 4 digits suffice ([requiredDigits]).
 */
object HsnCode {

    private val VALID_LENGTHS = setOf(4, 6, 8)

    /** Minimum HSN digits this business must use, from its own turnover setting. */
    fun requiredDigits(turnoverAboveFiveCrore: Boolean): Int =
        if (turnoverAboveFiveCrore) 6 else 4

    /**
     * Returns an error message, or null if the code is acceptable.
     * Messages are written to fix the mistake, not just flag it.
     */
    fun validationError(
        code: String,
        requiredDigits: Int = 4,
    ): String? {
        val c = code.trim()
        if (c.isEmpty()) return "HSN Code is required for GST"
        // Checked before length, so a code with a space gets this message. The '0'..'9' range also
        // rejects non-ASCII digits that isDigit would accept.
        if (!c.all { it in '0'..'9' }) return "HSN must be digits only — no spaces or letters."
        if (c.length !in VALID_LENGTHS) {
            return "HSN must be 4, 6 or 8 digits — '$c' has ${c.length}. " +
                "Check for a missing leading zero: food codes start with 0."
        }
        // This runs after the length check, so with six required, "12345" still gets the length
        // message.
        if (c.length < requiredDigits) {
            return "Your turnover requires at least $requiredDigits digits — '$c' has ${c.length}."
        }
        return null
    }
}
