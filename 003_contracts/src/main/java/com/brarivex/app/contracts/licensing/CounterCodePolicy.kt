package com.brarivex.app.contracts.licensing

/**
 * The rank→letter mapping for device counter codes.
 *
 * | rank | code   |
 * |------|--------|
 * | 0    | (none) |
 * | 1    | A      |
 * | 2    | B      |
 * | …    | …      |
 * | 26   | Z      |
 *
 * Any other rank has no code.
 */
object CounterCodePolicy {

    /** Rank 0's counter code. */
    const val FIRST: String = ""

    private const val LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    /**
     * The counter code for [rank], or null when rank 27+ has no letter.
     * Rank below zero is treated as absent.
     */
    fun forRank(rank: Int): String? = when {
        // This must come first, because a negative rank would also pass the bound below and index
        // before the string's start.
        rank < 0 -> null
        rank == 0 -> FIRST
        // Rank 1 reads index 0 ('A'), and rank 26 reads index 25 ('Z').
        rank <= LETTERS.length -> LETTERS[rank - 1].toString()
        else -> null
    }

    /** Checks a device-supplied code: exactly [FIRST] or one A–Z letter. */
    fun isValid(code: String): Boolean =
        code == FIRST || (code.length == 1 && code[0] in LETTERS)
}
